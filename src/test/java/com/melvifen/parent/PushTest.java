/*
 * Drives the app's push path under Robolectric: opening the log-in screen registers with GCM and
 * stores the token, and each RECEIVE broadcast is passed to GCMIntentService, which runGcmService
 * runs by hand. The single test then checks three pushes in turn: a chat push (notification,
 * finish broadcast, reloaded chat list, tap target), a push sent with the sound preference set,
 * and a deletion push that logs the parent out. The ServerRule serves the chat data, and setData
 * swaps it before a push so the reload has something new to find. The steps share the app's
 * preferences and MainActivity's static chat list, so they must run in this order.
 */
package com.melvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.melvifen.testing.Main;
import com.melvifen.testing.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21: push registration and push messages, through the GCM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Chat reply template whose %s takes one or more message objects joined by commas.
     */
    private static final String TOM_SAYS = "{\"children\": {\"Tom\": {\"messages\": [%s]}}}";
    private static final String HI = "{\"msg\": \"Hi Mum\", \"server_date\": \"2020-01-15 09:00:00\"}";
    private static final String HOME = "{\"msg\": \"Are you home?\", \"server_date\": \"2020-01-15 10:00:00\"}";

    /**
     * The server starts with the first message only; the push step later replaces the data with
     * both messages.
     */
    @Rule
    public ServerRule server = new ServerRule(String.format(TOM_SAYS, HI));

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the service GCM's receiver handed the broadcast to, as the phone would. */
    private void runGcmService() throws Exception {
        // Idling the main looper delivers the pending broadcast, so GCM's receiver has started its
        // service before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent handed = shadowOf(app).getNextStartedService();
        // the services the main screen started (version check, billing) come first
        while (handed.getComponent() == null || !GCMIntentService.class.getName().equals(handed.getComponent().getClassName())) {
            // Consumes each earlier start; if the queue runs dry, handed becomes null and the loop
            // check throws NullPointerException instead of spinning.
            handed = shadowOf(app).getNextStartedService();
        }
        // Robolectric does not run started services on its own, so the service is built from the
        // exact handed intent and given one start command.
        Robolectric.buildService(GCMIntentService.class, handed).create().startCommand(0, 1);
    }

    /**
     * Builds the broadcast a GCM message arrives as, limited to the app's package; isDeleted is
     * added only when non-null, so ordinary pushes carry no such extra.
     */
    private void push(String pushId, String sender, String message, String isDeleted) throws Exception {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("pushID", pushId).putExtra("sender_name", sender).putExtra("push_msg", message);
        if (isDeleted != null) {
            push.putExtra("isDeleted", isDeleted);
        }
        app.sendBroadcast(push);
        runGcmService();
    }

    /**
     * Reads the notification posted under id 0, or null before any post; the later waits rely on
     * each push replacing it under that id.
     */
    private Notification latest() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(0);
    }

    @Test
    public void logInRegistersAndAChatPushNotifiesAndReloadsTheChats() throws Exception {
        // Opening the log-in screen starts registration, the service run completes it, and the
        // wait holds until the id has reached the server.
        Robolectric.buildActivity(LoginActivity.class).setup();
        runGcmService();
        ServerRule.waitFor(() -> GCMRegistrar.isRegisteredOnServer(app));
        assertEquals(GCMRegistrar.getRegistrationId(app), MelvifenApp.getStringPref("com.melvifen.gcm.device.token"));
        assertTrue(!MelvifenApp.getStringPref("com.melvifen.gcm.device.token").isEmpty());

        Main.addChild(Main.logIn("annie"), "Tom", "male");
        MainActivity main = Main.open();
        Main.choose(main, 3);
        ListView chats = main.findViewById(R.id.LV_Chat_list);
        // The first load must show before the push, or the reload check below could pass on the
        // first load alone.
        ServerRule.waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getCount() == 1);

        // Both messages are now on the server, so the reload that the push triggers finds the
        // newer text.
        server.setData(String.format(TOM_SAYS, HI + "," + HOME));
        push("4", "Tom", "Are you home?", null);
        ServerRule.waitFor(() -> latest() != null && "Are you home?".equals(MainActivity.chatBeans.get(0).getChatText()));
        assertEquals("Tom", shadowOf(latest()).getContentTitle().toString());
        // The finish broadcast the service sends must be limited to the app's own package.
        assertEquals(app.getPackageName(), shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> "com.melvifen.gcm.finish".equals(sent.getAction())).findFirst().get().getPackage());
        assertNotNull(latest().sound);
        // populateItems makes the ListView create its row views, which Robolectric skips without a
        // layout pass; without it getChildAt(0) is null.
        shadowOf(chats).populateItems();
        assertEquals("Are you home?", ((TextView) chats.getChildAt(0).findViewById(R.id.c_message)).getText().toString());
        // Tapping the notification fires this saved intent; its data bundle carries the push id,
        // and MainActivity started from it shows the chat list.
        Intent opens = shadowOf(latest().contentIntent).getSavedIntent();
        assertEquals("4", opens.getBundleExtra("data").getString("pushID"));
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, opens).setup().get();
        assertTrue(Main.shown(opened) instanceof com.melvifen.view.ChatListFragment);

        // With this preference true the next notification has no sound; the settings test shows it
        // turning true when the sound button is deselected.
        MelvifenApp.putBooleanPref("enable.notification.sound", true);
        push("2", "Tom", "Locked for an hour", null);
        ServerRule.waitFor(() -> "Locked for an hour".equals(shadowOf(latest()).getContentText().toString()));
        assertNull(latest().sound);

        // A push with isDeleted set logs the parent out: the main screen finishes, the start
        // screen opens and the login flag is cleared.
        push("1", "Melvifen", "Your account was deleted", "1");
        ServerRule.waitFor(main::isFinishing);
        assertEquals(SignupLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(MelvifenApp.getBooleanPref("com.melvifen.login"));
    }
}
