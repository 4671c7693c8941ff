/*
 * Tests parent sign-up across its screens: the start screen, step one with names, password and
 * photo, step two with country, phone and email, then log-in against a ServerRule server. The
 * helpers fill fields and follow each recorded start by checking its target class and building
 * that activity from the same intent, so the extras one step passes reach the next. Other tests
 * cover step one's field checks, a start screen destroyed before its background check ends, the
 * Enter key in the email field sending exactly one request, and the server's refusal of a taken
 * username shown as a toast.
 */
package com.melvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.melvifen.testing.Photos;
import com.melvifen.testing.ServerRule;
import com.melvifen.testing.Touch;


import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** J2: sign up from the start screen, with a photo, then log in. */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {

    @Rule
    public ServerRule server = new ServerRule("{}");

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Fails at once if the recorded start targets another class, then builds that activity from
     * the intent itself so its extras arrive.
     */
    private static <T extends Activity> T follow(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Only the first name and the two passwords vary between calls, which lets each call trip a
     * single field check.
     */
    private static void fillStepOne(SignupActivityPhase2 step, String first, String password, String confirm) {
        type(step, R.id.parent_first_name, first);
        type(step, R.id.parent_last_name, "Smith");
        type(step, R.id.parent_username, "annie");
        type(step, R.id.parent_password, password);
        type(step, R.id.parent_confirm_password, confirm);
        Touch.press(step.findViewById(R.id.signupNext));
    }

    /**
     * Clicking the image opens a dialog whose first item leads to the gallery pick that
     * Photos.pickAndCrop answers and then crops.
     */
    private static void pickPhoto(SignupActivityPhase2 step) throws Exception {
        step.findViewById(R.id.signupImage).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Photos.pickAndCrop(step);
    }

    @Test
    public void parentSignsUpWithPhotoAndLogsIn() throws Exception {
        ActivityController<SignupLoginActivity> controller = Robolectric.buildActivity(SignupLoginActivity.class).setup();
        SignupLoginActivity start = controller.get();
        Touch.press(start.findViewById(R.id.login));
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // The start screen goes through pause and resume between the two presses, as when coming
        // back from the log-in screen.
        controller.pause().resume();
        Touch.press(start.findViewById(R.id.signup));
        SignupActivityPhase2 step1 = follow(shadowOf(start).getNextStartedActivity(), SignupActivityPhase2.class);

        pickPhoto(step1);
        assertNotNull(((ImageView) step1.findViewById(R.id.signupImage)).getDrawable());
        fillStepOne(step1, "Annie", "secret1", "secret1");
        SignupActivityNextPhase2 step2 = follow(shadowOf(step1).getNextStartedActivity(), SignupActivityNextPhase2.class);
        // Step two handles the photo in a background task; waiting for it keeps the register press
        // from racing that task, whose result the parent_image check at the end depends on.
        ServerRule.waitFor(() -> step2.isImageTaskCompleted);

        step2.findViewById(R.id.ll_countryCode).performClick();
        Intent country = shadowOf(step2).getNextStartedActivity();
        assertEquals(CountryActivity.class.getName(), country.getComponent().getClassName());
        // The country picker is answered with a result directly, so code 44 reaches step two
        // without running CountryActivity.
        shadowOf(step2).receiveResult(country, Activity.RESULT_OK, new Intent().putExtra("cname", "United Kingdom").putExtra("ccode", "44"));
        type(step2, R.id.editTextMobNo_SignUp, "7700900123");
        type(step2, R.id.editTextEmail, "annie@example.com");
        Touch.press(step2.findViewById(R.id.btnRegister_signUp));
        // Waits for the success dialog: it must be showing and have a positive button labelled
        // with the app's OK string.
        ServerRule.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE) != null
                && step2.getString(R.string.OK).contentEquals(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the OK click posted, which starts the log-in screen and finishes step
        // two.
        shadowOf(Looper.getMainLooper()).idle();
        LoginActivity login = follow(shadowOf(step2).getNextStartedActivity(), LoginActivity.class);
        assertTrue(step2.isFinishing());

        type(login, R.id.username_edittext, "annie");
        type(login, R.id.password_edittext, "secret1");
        Touch.press(login.findViewById(R.id.login_button));
        ServerRule.waitFor(() -> MelvifenApp.getBooleanPref("com.melvifen.login"));
        // The stored number is the country code followed by the mobile number: 44 and 7700900123
        // give 447700900123.
        assertEquals("447700900123", MelvifenApp.getStringPref("parent_mobile_no"));
        // The uploaded photo's stored address sits under the server's images path.
        assertTrue(MelvifenApp.getStringPref("parent_image").startsWith(ServerRule.url() + "images/"));
    }

    @Test
    public void stepOneFieldChecksStopBeforeTheNextStep() {
        SignupActivityPhase2 step = Robolectric.buildActivity(SignupActivityPhase2.class).setup().get();
        fillStepOne(step, "Ann", "secret1", "secret1");
        assertEquals(step.getString(R.string.parent_first_name_toast), ShadowToast.getTextOfLatestToast());
        fillStepOne(step, "Annie", "secr", "secr");
        assertEquals(step.getString(R.string.parent_password_length_toast), ShadowToast.getTextOfLatestToast());
        fillStepOne(step, "Annie", "secret1", "secret2");
        assertEquals(step.getString(R.string.parent_password_match_toast), ShadowToast.getTextOfLatestToast());
        // None of the three attempts starts step two.
        assertNull(shadowOf(step).getNextStartedActivity());
    }

    @Test
    public void theStartScreenClosedBeforeItsCheckEndsQuietly() {
        // Holding AsyncTask work in a paused executor lets the screen be destroyed before its
        // check runs; running it afterwards and idling must not throw, which is the whole
        // assertion.
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Robolectric.buildActivity(SignupLoginActivity.class).setup().destroy();
        tasks.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void enterInTheEmailFieldSendsOneRegistration() {
        // Step two is opened directly with the bundle layout step one passes: a serializable
        // params list under data, here empty.
        Bundle data = new Bundle();
        data.putSerializable("params", new java.util.ArrayList<com.melvifen.beans.NVP>());
        SignupActivityNextPhase2 step = Robolectric.buildActivity(SignupActivityNextPhase2.class,
                new Intent().putExtra("data", data)).setup().get();
        ((android.widget.TextView) step.findViewById(R.id.editTextCountryPh_SignUp)).setText("44");
        type(step, R.id.editTextMobNo_SignUp, "7700900123");
        type(step, R.id.editTextEmail, "annie@example.com");
        // The executor is swapped after setup, so only tasks queued by the key presses are
        // counted.
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        EditText email = step.findViewById(R.id.editTextEmail);
        // A full Enter press is a down then an up event; exactly one queued task shows the pair
        // sends one registration, not one per event.
        email.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        email.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, requests.runAll());
    }

    @Test
    public void aTakenUsernameIsRefusedWithTheServersMessage() throws Exception {
        // The username is registered first so the server refuses it, and the params carry it as
        // step one would.
        ServerRule.registerAndLogin("annie", "secret1");
        Bundle data = new Bundle();
        java.util.ArrayList<com.melvifen.beans.NVP> params = new java.util.ArrayList<>();
        params.add(new com.melvifen.beans.NVP("username", "annie"));
        data.putSerializable("params", params);
        SignupActivityNextPhase2 step = Robolectric.buildActivity(SignupActivityNextPhase2.class,
                new Intent().putExtra("data", data)).setup().get();
        ((android.widget.TextView) step.findViewById(R.id.editTextCountryPh_SignUp)).setText("44");
        type(step, R.id.editTextMobNo_SignUp, "7700900123");
        type(step, R.id.editTextEmail, "annie@example.com");
        Touch.press(step.findViewById(R.id.btnRegister_signUp));
        // The toast shows the server's own text, and step two finishes after the refusal.
        ServerRule.waitFor(() -> "This username is already taken.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(step.isFinishing());
    }
}
