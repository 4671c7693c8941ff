/*
 * Covers the profile editor and the password change against ServerRule. logIn registers an account
 * and writes its parent id and session id into prefs, which the screens read for their requests.
 * openProfile waits until the server's last name has loaded into the form, and waitForDialog polls
 * until an alert with a positive button is showing. The tests save an edited last name and mobile
 * number and reload them, and they refuse a blank name locally. They also change the password and
 * check the new one with a direct login post.
 */
package com.melvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J7 (edit the profile) and J8 (change the password), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Rule
    public ServerRule server = new ServerRule("{}");

    private JSONObject session;

    private void logIn() throws Exception {
        session = ServerRule.registerAndLogin("annie", "secret1");
        MelvifenApp.putStringPref("com.melvifen.parentid", session.getString("loginuserid"));
        MelvifenApp.putStringPref("com.soldebex.sessionid", session.getString("sessionId"));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static EditParentProfileActivity openProfile() throws Exception {
        EditParentProfileActivity profile = Robolectric.buildActivity(EditParentProfileActivity.class).setup().get();
        ServerRule.waitFor(() -> "Smith".equals(text(profile, R.id.field_parent_last_name)));
        return profile;
    }

    private static AlertDialog waitForDialog() throws Exception {
        // All three checks are needed, because an AlertDialog's getButton returns null until the
        // dialog has been shown.
        ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void changedLastNameAndMobileAreSavedAndShownAgain() throws Exception {
        logIn();
        EditParentProfileActivity profile = openProfile();
        assertEquals("annie", text(profile, R.id.field_parent_name));
        // A cancelled press on save must leave the photo button enabled.
        Touch.cancel(profile.findViewById(R.id.button_register));
        assertTrue(profile.findViewById(R.id.button_edit_photo).isEnabled());
        ((EditText) profile.findViewById(R.id.field_parent_last_name)).setText("Jones");
        ((EditText) profile.findViewById(R.id.field_parent_mobile)).setText("4407700900999");
        Touch.press(profile.findViewById(R.id.button_register));
        AlertDialog done = waitForDialog();
        // Pressing the positive button closes the editor; the idle lets that finish run.
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(profile.isFinishing());
        assertEquals("Jones", MelvifenApp.getStringPref("parent_last_name"));

        // Emptying the cached last name means the value the reopened screen shows cannot come from
        // that pref.
        MelvifenApp.putStringPref("parent_last_name", "");
        EditParentProfileActivity again = Robolectric.buildActivity(EditParentProfileActivity.class).setup().get();
        ServerRule.waitFor(() -> "Jones".equals(text(again, R.id.field_parent_last_name)));
        assertEquals("4407700900999", text(again, R.id.field_parent_mobile));
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        logIn();
        EditParentProfileActivity profile = openProfile();
        ((EditText) profile.findViewById(R.id.field_parent_name)).setText(" ");
        Touch.press(profile.findViewById(R.id.button_register));
        assertEquals(profile.getString(R.string.invalid_name), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fills the old, new and confirm fields, with confirm equal to new, so only the old password
     * decides the result.
     */
    private static ChangePasswordActivity changePassword(String old, String fresh) {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.oldpasswordfield)).setText(old);
        ((EditText) screen.findViewById(R.id.newpasswordfield)).setText(fresh);
        ((EditText) screen.findViewById(R.id.confirmpasswordfield)).setText(fresh);
        Touch.press(screen.findViewById(R.id.imageButton1));
        return screen;
    }

    @Test
    public void theNewPasswordLogsInAndAWrongOldOneIsRefused() throws Exception {
        logIn();
        // This attempt with a wrong old password must leave the password unchanged for the next
        // one.
        changePassword("wrong11", "better22");
        ServerRule.waitFor(() -> "The old password is wrong.".equals(ShadowToast.getTextOfLatestToast()));

        changePassword("secret1", "better22");
        // The dialog marks the change as done before the server is queried directly.
        waitForDialog();
        // The login post sends the password Base64-encoded with NO_WRAP, so the encoded string has
        // no line breaks.
        String encoded = android.util.Base64.encodeToString("better22".getBytes(), android.util.Base64.NO_WRAP);
        JSONObject reply = ServerRule.post("PARENTLOGIN", new JSONObject().put("username", "annie").put("password", encoded));
        assertEquals("1", reply.getString("ResponseCode"));
    }
}
