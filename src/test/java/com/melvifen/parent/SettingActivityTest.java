/*
 * Walks the settings screen's rows in one test: the sound toggle, the feedback mail, the privacy
 * page and two rows that open the profile editor. Each click is checked through the next activity
 * Robolectric recorded, so starts are read back in the order the clicks made them.
 */
package com.melvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.melvifen.view.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J6: the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void soundFeedbackPrivacyAndProfile() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ImageButton sound = settings.findViewById(R.id.sound_button);
        // The button starts selected, and the preference is stored as the inverse of the
        // selection: deselecting stores true, selecting again stores false.
        assertTrue(sound.isSelected());
        sound.performClick();
        assertFalse(sound.isSelected());
        assertTrue(MelvifenApp.getBooleanPref("enable.notification.sound"));
        sound.performClick();
        assertFalse(MelvifenApp.getBooleanPref("enable.notification.sound"));

        settings.findViewById(R.id.changePasswordLayout).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // Feedback goes through a chooser wrapping a SENDTO intent; the address in the mailto data
        // is percent-encoded, so its @ is compared as %40.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:" + settings.getString(R.string.feedback_email).replace("@", "%40")));

        settings.findViewById(R.id.privacyPolicy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        // PrivacyPolicyActivity is built from the recorded intent, and the WebView's last loaded
        // URL shows which page it opens.
        PrivacyPolicyActivity policy = Robolectric.buildActivity(PrivacyPolicyActivity.class, privacy).setup().get();
        assertEquals("https://www.appmaker.example/privacy.html",
                shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());

        // The eula row and the edit-child row both open EditParentProfileActivity.
        settings.findViewById(R.id.eula).performClick();
        assertEquals(EditParentProfileActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.editChildLayout).performClick();
        assertEquals(EditParentProfileActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
