/*
 * Exercises LoginActivity against ServerRule through a logIn helper that fills both fields and
 * presses the login button. A correct password must set the login flag, store the parent id,
 * session id and last name, start MainActivity and finish. A wrong password must toast the
 * server's message, empty the password field and start nothing. A short or empty username must be
 * refused with a local error before any request is sent.
 */
package com.melvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.melvifen.testing.ServerRule;
import com.melvifen.testing.Touch;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J4: log in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public ServerRule server = new ServerRule("{}");

    private LoginActivity logIn(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username_edittext)).setText(username);
        ((EditText) activity.findViewById(R.id.password_edittext)).setText(password);
        Touch.press(activity.findViewById(R.id.login_button));
        return activity;
    }

    @Test
    public void registeredParentLogsInAndMainOpens() throws Exception {
        // The returned session carries the loginuserid that the app must store as its parent id.
        JSONObject session = ServerRule.registerAndLogin("annie", "secret1");
        LoginActivity activity = logIn("annie", "secret1");
        // The login flag is polled because the reply arrives off the test thread; the idle then
        // runs the screen change that was posted.
        ServerRule.waitFor(() -> MelvifenApp.getBooleanPref("com.melvifen.login"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(session.getString("loginuserid"), MelvifenApp.getStringPref("com.melvifen.parentid"));
        assertFalse(MelvifenApp.getStringPref("com.soldebex.sessionid").isEmpty());
        assertEquals("Smith", MelvifenApp.getStringPref("parent_last_name"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndClearsPassword() throws Exception {
        ServerRule.registerAndLogin("annie", "secret1");
        LoginActivity activity = logIn("annie", "wrong99");
        ServerRule.waitFor(() -> "Invalid username or password.".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("", activity.passwordField.getText().toString());
        assertFalse(MelvifenApp.getBooleanPref("com.melvifen.login"));
        // No started activity means the failed login stayed on this screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void shortOrEmptyUsernameIsRefusedBeforeAnyRequest() throws Exception {
        // A three-letter username gets the invalid-username toast, so three letters are too few.
        LoginActivity activity = logIn("ann", "secret1");
        assertEquals(activity.getString(R.string.error_invalid_username), ShadowToast.getTextOfLatestToast());
        activity = logIn("", "secret1");
        assertEquals(activity.getString(R.string.error_field_required), ShadowToast.getTextOfLatestToast());
        // The sleep and the idle give any stray request time to answer; the unchanged toast shows
        // that none was sent.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_field_required), ShadowToast.getTextOfLatestToast());
    }
}
