/*
 * Tests the map screen, which places each child at the location the stub server holds for them.
 * The Play services package must be installed for the map to show. The first test installs it,
 * adds two children, waits for two markers with the camera centred between them, and clicks Ann's
 * marker to open and close her popup. The second test checks the no-child view, then removes the
 * package and expects the missing-services view instead. markerMap links each Marker to the
 * LocateBean it came from, which is how the test finds Ann's marker.
 */
package com.melvifen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.melvifen.beans.LocateBean;
import com.melvifen.parent.MainActivity;
import com.melvifen.parent.R;
import com.melvifen.testing.Main;
import com.melvifen.testing.ServerRule;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J19: the children on a map. */
@RunWith(RobolectricTestRunner.class)
public class LocateTest {

    @Rule
    public ServerRule server = new ServerRule("{\"children\": {"
            + "\"Tom\": {\"location\": {\"lat\": \"51.5007\", \"long\": \"-0.1246\", \"address\": \"Westminster, London\", \"time\": \"2026-12-16 09:30:00\"}},"
            + "\"Ann\": {\"location\": {\"lat\": \"51.5194\", \"long\": \"-0.1270\", \"address\": \"Great Russell St, London\", \"time\": \"2026-12-16 09:40:00\"}}}}");

    /** The phone has Google Play services, as a phone with Google's apps does. */
    private static void installPlayServices() {
        // A PackageInfo with only the package name is enough for the shadow package manager to
        // report the package as installed.
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
    }

    private static LocateMapFragment openLocate(MainActivity main) {
        // The cast takes whatever fragment is shown, so it throws ClassCastException if the choice
        // does not show the map.
        Main.choose(main, 5);
        return (LocateMapFragment) Main.shown(main);
    }

    @Test
    public void twoChildrenShowAsMarkersAndAMarkerOpensItsPopup() throws Exception {
        installPlayServices();
        JSONObject session = Main.logIn("annie");
        Main.addChild(session, "Tom", "male");
        Main.addChild(session, "Ann", "female");
        MainActivity main = Main.open();
        LocateMapFragment map = openLocate(main);
        // The zoom check keeps the wait going until the camera has zoomed out below 17 for both
        // markers, not just until the markers exist.
        ServerRule.waitFor(() -> map.markerMap != null && map.markerMap.size() == 2 && map.map.getCameraPosition().zoom < 17);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_Map_View).getVisibility());
        Marker ann = null;
        for (Map.Entry<Marker, LocateBean> entry : map.markerMap.entrySet()) {
            if (entry.getValue().getName().equals("Ann")) {
                ann = entry.getKey();
                assertEquals("Great Russell St, London", entry.getValue().getAddress());
            }
        }
        CameraPosition camera = map.map.getCameraPosition();
        // The camera centre is the midpoint of the two children: latitude (51.5007 + 51.5194) / 2
        // ≈ 51.510 and longitude (-0.1246 - 0.1270) / 2 = -0.1258, within 0.01.
        assertEquals((51.5007 + 51.5194) / 2, camera.target.latitude, 0.01);
        assertEquals((-0.1246 - 0.1270) / 2, camera.target.longitude, 0.01);

        // A marker click opens ChatDetailFragment with that child's full name and address.
        map.map.click(ann);
        assertTrue(Main.shown(main) instanceof ChatDetailFragment);
        assertEquals("Ann Smith", ((TextView) main.findViewById(R.id.tv_Body_LocateCustomer)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.tv_Popup_Locate_address)).getText().toString().contains("Great Russell St"));
        main.findViewById(R.id.iv_Popup_Map_CloseBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Main.shown(main) instanceof LocateMapFragment);
        // Recreating after the popup closes only has to run without throwing; nothing is asserted
        // after it.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noChildShowsTheNoChildViewAndNoPlayServicesItsError() throws Exception {
        installPlayServices();
        JSONObject session = Main.logIn("annie");
        MainActivity main = Main.open();
        openLocate(main);
        ServerRule.waitFor(() -> main.findViewById(R.id.rl_map_nochild).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.tv_Map_View).getVisibility());

        // The package is removed before Tom is added, so on the second opening the child check
        // passes and the missing services decide what is shown.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.gms");
        Main.addChild(session, "Tom", "male");
        openLocate(main);
        ServerRule.waitFor(() -> main.findViewById(R.id.rl_play_service_missing).getVisibility() == View.VISIBLE);
        assertFalse(main.findViewById(R.id.tv_Map_View).getVisibility() == View.VISIBLE);
    }
}
