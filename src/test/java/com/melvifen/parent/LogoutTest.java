/*
 * Checks that an open settings screen ends the session when the server rejects it. openProfileAs
 * writes the login flag, parent id and a chosen session id into prefs, opens settings, and then
 * opens the profile screen. loggedOut holds once settings is finishing with SignupLoginActivity
 * queued next. A bad session id must clear the login flag. An account the server marks deleted
 * must start ParentDeletService, which, when run by hand, logs out and clears the profile prefs.
 */
package com.melvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melvifen.testing.ServerRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J9: a stale session and a deleted account log the parent out. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Rule
    public ServerRule server = new ServerRule("{}");

    private final Application app = RuntimeEnvironment.getApplication();

    private SettingActivity openProfileAs(JSONObject session, String sessionId) throws Exception {
        MelvifenApp.putBooleanPref("com.melvifen.login", true);
        MelvifenApp.putStringPref("com.melvifen.parentid", session.getString("loginuserid"));
        MelvifenApp.putStringPref("com.soldebex.sessionid", sessionId);
        // The settings screen is the one returned and the one loggedOut inspects; the profile
        // screen built after it is not kept.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Robolectric.buildActivity(EditParentProfileActivity.class).setup();
        return settings;
    }

    private static boolean loggedOut(SettingActivity screen) {
        // peek leaves the intent queued, so loggedOut can be polled repeatedly without consuming
        // it.
        Intent next = shadowOf(screen).peekNextStartedActivity();
        return screen.isFinishing() && next != null
                && SignupLoginActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void aStaleSessionLogsOut() throws Exception {
        JSONObject session = ServerRule.registerAndLogin("annie", "secret1");
        SettingActivity settings = openProfileAs(session, "stale-session");
        ServerRule.waitFor(() -> loggedOut(settings));
        assertFalse(MelvifenApp.getBooleanPref("com.melvifen.login"));
    }

    @Test
    public void aDeletedAccountIsRemovedAndLogsOutWithItsPrefsCleared() throws Exception {
        JSONObject session = ServerRule.registerAndLogin("gone", "secret1");
        // Marks the account deleted after registration; a login post for it must then answer code
        // "10".
        server.setData("{\"deleted\": [\"gone\"]}");
        assertEquals("10", ServerRule.post("PARENTLOGIN", new JSONObject().put("username", "gone")
                .put("password", android.util.Base64.encodeToString("secret1".getBytes(), android.util.Base64.NO_WRAP)))
                .getString("ResponseCode"));
        MelvifenApp.putStringPref("parent_name", "Gone");
        SettingActivity settings = openProfileAs(session, session.getString("sessionId"));
        ServerRule.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent delete = shadowOf(app).getNextStartedService();
        assertEquals(ParentDeletService.class.getName(), delete.getComponent().getClassName());

        // Robolectric does not run an IntentService's handler on its own, so the test calls
        // onHandleIntent directly.
        Robolectric.buildService(ParentDeletService.class, delete).create().get().onHandleIntent(delete);
        ServerRule.waitFor(() -> loggedOut(settings));
        assertEquals("", MelvifenApp.getStringPref("parent_name"));
        // After the deletion, a reset request for the same name answers code "0".
        assertTrue(ServerRule.post("PARENTFORGETPASSWORD", new JSONObject().put("username", "gone"))
                .getString("ResponseCode").equals("0"));
    }
}
