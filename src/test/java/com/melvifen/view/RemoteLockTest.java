/*
 * Runs the app-lock flow on the rule's JSON. An unpaid parent sees only the not-subscribed panel.
 * A parent made premium through the stored preference sees Tom's row, locks two of his three apps
 * and saves, and the count and lock states then come back refreshed. A long-press and the deselect
 * dialog then take the count back to zero. Activity results are handed to the main screen by hand.
 */
package com.melvifen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.core.DeSelectAppDialog;
import com.melvifen.beans.InstalledAppsBean;
import com.melvifen.parent.MainActivity;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.parent.R;
import com.melvifen.testing.Main;
import com.melvifen.testing.ServerRule;
import com.melvifen.testing.Touch;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J16: a child's apps are locked and unlocked from the parent's phone, for a premium parent only. */
@RunWith(RobolectricTestRunner.class)
public class RemoteLockTest {

    /**
     * The JSON has the data-file shape StubServer reads: apps reported for a child keyed by first
     * name Tom. Game, Video and Browser, in that order, become rows 0, 1 and 2 below.
     */
    @Rule
    public ServerRule server = new ServerRule("{\"children\": {\"Tom\": {\"apps\": ["
            + "{\"appName\": \"Game\", \"appPackageName\": \"com.example.game\", \"appIcon\": \"\"},"
            + "{\"appName\": \"Video\", \"appPackageName\": \"com.example.video\", \"appIcon\": \"\"},"
            + "{\"appName\": \"Browser\", \"appPackageName\": \"com.example.browser\", \"appIcon\": \"\"}]}}}");

    private static ListView children(MainActivity main) {
        return main.findViewById(R.id.lvChildApps);
    }

    private static String lockedText(MainActivity main) {
        // Robolectric makes no rows without a layout pass, so they are built from the adapter
        // first; otherwise getChildAt(0) gives null. Row 0 is Tom, the only child.
        shadowOf(children(main)).populateItems();
        return ((TextView) children(main).getChildAt(0).findViewById(R.id.tvLockedApps)).getText().toString();
    }

    /** Opens Tom's apps screen from the list, as the row tap does. */
    private static Intent openTom(MainActivity main) {
        // The intent started by the row click is taken off Robolectric's queue and returned, so
        // that receiveResult can later name the same request.
        shadowOf(children(main)).populateItems();
        shadowOf(children(main)).performItemClick(0);
        return shadowOf(main).getNextStartedActivity();
    }

    private static void toggle(LockUnlockAppActivity apps, int row) {
        ListView list = apps.findViewById(R.id.lvAppsData);
        shadowOf(list).populateItems();
        // The test relies on each press locking an unlocked app: pressing rows 0 and 1 must give a
        // count of 2.
        list.getChildAt(row).findViewById(R.id.app_lock_btn).performClick();
    }

    @Test
    public void unpaidSeesThePanelAndPremiumLocksAndUnlocksApps() throws Exception {
        // The first name must match the "Tom" key in the rule's JSON, or no apps are reported for
        // him.
        Main.addChild(Main.logIn("annie"), "Tom", "", "male");
        MainActivity main = Main.open();
        Main.choose(main, 2);
        // Waits for the app list to be stored, so the unpaid checks below run after the load and
        // not before it.
        ServerRule.waitFor(() -> MelvifenApp.getStringPref("childinstalledapplist").contains("Game"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rlNotSubscribed).getVisibility());
        assertEquals(View.GONE, children(main).getVisibility());

        // Premium comes only from this stored preference; entry 2 is chosen again so the screen
        // reads it anew.
        MelvifenApp.putBooleanPref("com.soldebex.isprimiummember", true);
        Main.choose(main, 2);
        ServerRule.waitFor(() -> children(main).getVisibility() == View.VISIBLE && children(main).getAdapter() != null);
        // This label is lower case and singular, unlike the app screen's "2 Applications locked";
        // both are compared exactly.
        assertEquals("0 application locked", lockedText(main));
        assertEquals("Tom", ((TextView) children(main).getChildAt(0).findViewById(R.id.tvLockName)).getText().toString());

        Intent request = openTom(main);
        LockUnlockAppActivity apps = Robolectric.buildActivity(LockUnlockAppActivity.class, request).setup().get();
        assertEquals(3, ((ListView) apps.findViewById(R.id.lvAppsData)).getAdapter().getCount());
        toggle(apps, 0);
        toggle(apps, 1);
        assertEquals("2 Applications locked", ((TextView) apps.findViewById(R.id.tvLockedCount)).getText().toString());
        Touch.press(apps.findViewById(R.id.btSaveChanges));
        ServerRule.waitFor(apps::isFinishing);

        // Robolectric returns no result by itself, so one is handed to the main screen for the
        // same request. The wait shows that the screen refreshes even on RESULT_CANCELED.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        ServerRule.waitFor(() -> "2 applications locked".equals(lockedText(main)));
        request = openTom(main);
        // The reopened intent carries refreshed beans in report order: Game and Video "1", Browser
        // "0".
        ArrayList<InstalledAppsBean> reopened = (ArrayList<InstalledAppsBean>) request.getSerializableExtra("childapps");
        assertEquals("1", reopened.get(0).getAppLockStatus());
        assertEquals("1", reopened.get(1).getAppLockStatus());
        assertEquals("0", reopened.get(2).getAppLockStatus());

        LockUnlockAppActivity again = Robolectric.buildActivity(LockUnlockAppActivity.class, request).setup().get();
        ListView list = again.findViewById(R.id.lvAppsData);
        shadowOf(list).populateItems();
        // The long-click listener is called directly for row 0, since Robolectric simulates no
        // long press.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        DeSelectAppDialog deselect = (DeSelectAppDialog) ShadowDialog.getLatestDialog();
        deselect.findViewById(R.id.btmodify).performClick();
        assertEquals("", ((TextView) again.findViewById(R.id.tvLockedCount)).getText().toString());
        Touch.press(again.findViewById(R.id.btSaveChanges));
        ServerRule.waitFor(again::isFinishing);
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, null);
        // The count falls from 2 to 0, not to 1, though only row 0 was long-pressed.
        ServerRule.waitFor(() -> "0 application locked".equals(lockedText(main)));
    }
}
