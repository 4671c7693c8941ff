/*
 * Drives a child's alert list end to end against the stub server, which is seeded with three
 * alerts for Tom: an ordinary website alert, an app-usage alert and a delete alert. The single
 * test logs in, adds the child and opens the alert screen. It then opens each row in its detail
 * fragment, acts on it and returns to the list, waiting after every step because each return
 * reloads the list in the background. It then covers long-press selection, cancel and delete.
 * Finally it rewrites the server data and sends the "alertlistupdate" broadcast to check reloads.
 */
package com.melvifen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvifen.parent.MainActivity;
import com.melvifen.parent.R;
import com.melvifen.testing.Main;
import com.melvifen.testing.ServerRule;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J18: a child's alerts, their detail screens and what they act on, and deleting them. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    /**
     * Unread (mark_read "0") and flagged as neither a usage nor a delete alert, so it opens
     * AppAlertDetailFragment. Its alert_avtivity entry is the one the last step strips out.
     */
    private static final String ORDINARY = "{\"alert_id\": \"a1\", \"alert_title\": \"Tom opened a website\","
            + " \"alert_msg\": \"Tom visited a website\", \"alert_msg2\": \"<b>games.example.com</b>\","
            + " \"alert_avtivity\": \"games.example.com\", \"added_date\": \"2026-12-16 08:00:00\", \"mark_read\": \"0\","
            + " \"is_delete_alert\": \"0\", \"is_app_usage_alert\": \"0\", \"appName\": \"Browser\","
            + " \"appPackageName\": \"com.example.browser\", \"appIcon\": \"\"}";
    /**
     * The usage alert has is_app_usage_alert "1", a T-separated added_date unlike the other two,
     * and no app name, package or icon fields.
     */
    private static final String USAGE = "{\"alert_id\": \"a2\", \"alert_title\": \"Game played for 2 hours\","
            + " \"alert_msg\": \"Tom played Game\", \"alert_msg2\": \"Game\", \"added_date\": \"2026-12-16T07:00:00\","
            + " \"mark_read\": \"1\", \"is_delete_alert\": \"0\", \"is_app_usage_alert\": \"1\"}";
    /**
     * The delete alert has is_delete_alert "1" and opens AlertDetailFragment. It is row 2, so it
     * is the alert left over after rows 0 and 1 are deleted.
     */
    private static final String DELETE = "{\"alert_id\": \"a3\", \"alert_title\": \"The child app was removed\","
            + " \"alert_msg\": \"Tom removed the child app\", \"alert_msg2\": \"\", \"added_date\": \"2026-12-16 06:00:00\","
            + " \"mark_read\": \"1\", \"is_delete_alert\": \"1\", \"is_app_usage_alert\": \"0\"}";

    /**
     * Wraps the given alert objects into the server's data shape for one child named Tom, in the
     * order given; data(DELETE, USAGE) gives a two-element alerts array with a3 first.
     */
    private static String data(String... alerts) {
        return "{\"children\": {\"Tom\": {\"alerts\": [" + String.join(",", alerts) + "]}}}";
    }

    @Rule
    public ServerRule server = new ServerRule(data(ORDINARY, USAGE, DELETE));

    private static ListView list(MainActivity main) {
        return main.findViewById(R.id.alertlist);
    }

    /**
     * Holds only while the alert list fragment is shown and both the adapter and the shared
     * MainActivity.alertBeans have exactly count entries. Requiring both means neither one alone
     * ends a wait.
     */
    private static BooleanSupplier rows(MainActivity main, int count) {
        return () -> Main.shown(main) instanceof AlertListFragment && list(main).getAdapter() != null
                && list(main).getAdapter().getCount() == count && MainActivity.alertBeans.size() == count;
    }

    /**
     * populateItems lays out row views so performItemClick has a view to click. Idling the main
     * looper then runs whatever the click queued, such as the switch to a detail fragment.
     */
    private static void open(MainActivity main, int row) {
        shadowOf(list(main)).populateItems();
        shadowOf(list(main)).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readActOnAndDeleteAlerts() throws Exception {
        JSONObject session = Main.logIn("annie");
        Main.addChild(session, "Tom", "male");
        MainActivity main = Main.open();
        Main.choose(main, 4);
        // Rows keep the seeded order, so row 0 is the ordinary alert and still reads "0" before it
        // is opened.
        ServerRule.waitFor(rows(main, 3));
        assertEquals("0", MainActivity.alertBeans.get(0).getAlertIsReaded());

        open(main, 0);
        assertTrue(Main.shown(main) instanceof AppAlertDetailFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_insta_website).getVisibility());
        // Allow on the website panel; the wait then needs the control status to be shown with text
        // starting with the alert's appName, "Browser".
        main.findViewById(R.id.insta_app_allow).performClick();
        ServerRule.waitFor(() -> main.findViewById(R.id.insta_control_status).isShown()
                && ((TextView) main.findViewById(R.id.insta_control_status)).getText().toString().startsWith("Browser"));
        main.onBackPressed();
        // Going back reloads the list. The wait lasts until that reload reports lock status "0"
        // for row 0, after which the opened alert reads as read.
        ServerRule.waitFor(() -> rows(main, 3).getAsBoolean() && "0".equals(MainActivity.alertBeans.get(0).getAppLockStatus()));
        assertEquals("1", MainActivity.alertBeans.get(0).getAlertIsReaded());

        open(main, 1);
        assertTrue(Main.shown(main) instanceof AppUsageAlertFragment);
        // USAGE has no appIcon field, yet the image view still gets a drawable.
        assertNotNull(((ImageView) main.findViewById(R.id.selection_image_id)).getDrawable());
        main.findViewById(R.id.ok_button_id).performClick();
        ServerRule.waitFor(rows(main, 3));

        open(main, 2);
        assertTrue(Main.shown(main) instanceof AlertDetailFragment);
        // DELETE has no appIcon field either, and app_icon must still hold a drawable.
        assertNotNull(((ImageView) main.findViewById(R.id.app_icon)).getDrawable());
        main.findViewById(R.id.action_button).performClick();
        ServerRule.waitFor(rows(main, 3));

        // select two (a tap on a selected one takes it out again), cancel, select again and delete
        shadowOf(list(main)).populateItems();
        // The long-click listener is called directly with row 0's view, selecting row 0. Cancel
        // must then clear that selection and hide the delete button again.
        list(main).getOnItemLongClickListener().onItemLongClick(list(main), list(main).getChildAt(0), 0, 0);
        main.findViewById(R.id.alert_cancel_button_id).performClick();
        assertTrue(!MainActivity.alertBeans.get(0).isSelected());
        assertEquals(View.GONE, main.findViewById(R.id.alert_delete_button_id).getVisibility());
        shadowOf(list(main)).populateItems();
        list(main).getOnItemLongClickListener().onItemLongClick(list(main), list(main).getChildAt(0), 0, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.alert_delete_button_id).getVisibility());
        // While selecting, a tap toggles a row: the first tap on row 1 adds it, the second removes
        // it, and the third adds it back. No tap opens a detail screen.
        open(main, 1);
        open(main, 1);
        assertTrue(!MainActivity.alertBeans.get(1).isSelected() && MainActivity.alertBeans.get(0).isSelected());
        open(main, 1);
        assertTrue(Main.shown(main) instanceof AlertListFragment);
        // With rows 0 and 1 selected, the delete leaves only a3 after the reload.
        main.findViewById(R.id.alert_delete_button_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ServerRule.waitFor(rows(main, 1));
        assertEquals("a3", MainActivity.alertBeans.get(0).getAlertId());
        assertEquals(View.GONE, main.findViewById(R.id.alert_delete_button_id).getVisibility());
        // the selection ended with the delete: a tap opens the alert
        open(main, 0);
        assertTrue(Main.shown(main) instanceof AlertDetailFragment);
        main.findViewById(R.id.action_button).performClick();
        ServerRule.waitFor(rows(main, 1));

        // a pushed alert reloads the list
        server.setData(data(DELETE, USAGE.replace("a2", "a4")));
        // setData only rewrites the file the server reads. The screen asks again only because of
        // the broadcast, so the wait then sees a3 and a4.
        main.sendBroadcast(new Intent("alertlistupdate"));
        ServerRule.waitFor(rows(main, 2));

        // an alert with no activity text still shows its date
        server.setData(data(ORDINARY.replace("\"alert_avtivity\": \"games.example.com\", ", "").replace("a1", "a5")));
        // The replace removes the key together with its trailing comma and space so the JSON stays
        // valid. Renaming a1 to a5 makes this a new alert, not the one deleted earlier.
        main.sendBroadcast(new Intent("alertlistupdate"));
        ServerRule.waitFor(rows(main, 1));
        open(main, 0);
        assertTrue(Main.shown(main) instanceof AppAlertDetailFragment);
        assertTrue(((TextView) main.findViewById(R.id.insta_alert_c_d)).getText().length() > 0);
    }
}
