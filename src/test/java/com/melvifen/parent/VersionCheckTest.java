/*
 * Tests the version check: VersionCheckService asks the ServerRule server, whose reply data
 * builds, and opens VersionUpdateActivity when the offered version is newer than the app's.
 * checkVersion runs the service's handler directly, waits for the update.url preference to be
 * filled, then returns the next started activity or null. The update button opens the download
 * link and closes the screen. A last test shows a forced-update reply to the forgot-password
 * request also opening the update screen.
 */
package com.melvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.melvifen.testing.ServerRule;
import com.melvifen.testing.Touch;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J10: the version check and the update screen. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    /**
     * Builds the server's version reply; newest fills both version fields and the download link,
     * so one argument sets the whole offer.
     */
    private static JSONObject data(String newest, boolean force) throws Exception {
        return new JSONObject().put("version", new JSONObject().put("versionFor", "Parent")
                .put("playStoreVersion", newest).put("version", newest).put("forceUpdate", force)
                .put("downloadLink", "http://127.0.0.1:18080/download/parent-" + newest + ".apk"));
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent checkVersion() throws Exception {
        Robolectric.buildService(VersionCheckService.class).create().get().onHandleIntent(new Intent());
        // The same-version test waits on this too, so update.url is filled whether or not an
        // update is offered.
        ServerRule.waitFor(() -> !MelvifenApp.getStringPref("update.url").isEmpty());
        return shadowOf(app).getNextStartedActivity();
    }

    @Rule
    public ServerRule server = new ServerRule("{}");

    @Test
    public void aNewerVersionOpensTheUpdateScreenWhoseUpdateOpensTheLink() throws Throwable {
        server.setData(data("2.0", false).toString());
        Intent update = checkVersion();
        assertEquals(VersionUpdateActivity.class.getName(), update.getComponent().getClassName());
        // the Parent version was offered but the check time is not stored, so it asks again
        assertEquals(0, MelvifenApp.getLongPref("last.version.check"));

        VersionUpdateActivity screen = Robolectric.buildActivity(VersionUpdateActivity.class, update).setup().get();
        // The update button opens the download link as a VIEW intent and finishes the screen.
        screen.findViewById(R.id.btnUpdate).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18080/download/parent-2.0.apk", view.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void versionPartsCompareAsWholeNumbers() throws Throwable {
        // Installed 1.9 against offered 1.10: compared part by part as whole numbers, 9 is less
        // than 10, so 1.10 is newer, where a text comparison would rank 1.9 higher.
        MelvifenApp.versionName = "1.9";
        server.setData(data("1.10", false).toString());
        assertEquals(VersionUpdateActivity.class.getName(), checkVersion().getComponent().getClassName());
    }

    @Test
    public void theSameVersionOpensNothingAndIsNotCheckedAgainSoon() throws Throwable {
        // Offering 1.0 opens nothing here, and the check time is stored, unlike in the
        // newer-version case.
        server.setData(data("1.0", false).toString());
        assertNull(checkVersion());
        assertTrue(MelvifenApp.getLongPref("last.version.check") > 0);
    }

    @Test
    public void aReplyWithCode2OpensTheUpdateScreen() throws Throwable {
        server.setData(data("2.0", true).toString());
        // The forced-update reply answers the forgot-password request, and the update screen is
        // started from the application, so the start is read from the app, not the activity.
        ForgetPasswordActivity screen = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((android.widget.EditText) screen.findViewById(R.id.editText1)).setText("annie");
        Touch.press(screen.findViewById(R.id.imageButton_right));
        ServerRule.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(VersionUpdateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
