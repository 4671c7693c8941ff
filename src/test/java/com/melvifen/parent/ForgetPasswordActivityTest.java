/*
 * Tests the password-reset screen against ServerRule. The ask helper types a username and presses
 * the right image button through Touch. A registered username must replace the form with the
 * success view and leave no Submit or Cancel text on screen. An unknown username must show the
 * server's message as a toast and keep the form with both button labels. After a cancelled press,
 * the left button must still be enabled.
 */
package com.melvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.android.core.CustomEditText;
import com.melvifen.testing.ServerRule;
import com.melvifen.testing.Touch;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J5: ask for a new password. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @Rule
    public ServerRule server = new ServerRule("{}");

    private ForgetPasswordActivity ask(String username) {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editText1)).setText(username);
        Touch.press(activity.findViewById(R.id.imageButton_right));
        return activity;
    }

    @Test
    public void aKnownUsernameShowsTheSuccessView() throws Exception {
        // Registers the account with the server first, so the reset request finds it.
        ServerRule.registerAndLogin("annie", "secret1");
        ForgetPasswordActivity activity = ask("annie");
        ServerRule.waitFor(() -> activity.findViewById(R.id.forgetSuccessScroll).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.forgetFormScroll).getVisibility());
        assertEquals(0, shownWords(activity, "Submit") + shownWords(activity, "Cancel"));
    }

    /**
     * Counts views in the window whose text matches the word. findViewsWithText visits only
     * visible children, so a GONE form adds nothing.
     */
    private static int shownWords(ForgetPasswordActivity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    @Test
    public void anUnknownUsernameShowsTheServersMessageAndKeepsTheForm() throws Exception {
        ForgetPasswordActivity activity = ask("nobody");
        ServerRule.waitFor(() -> "No parent is registered with this username.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.forgetFormScroll).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.forgetSuccessScroll).getVisibility());
        // A total of 2 means both form button labels are still visible.
        assertEquals(2, shownWords(activity, "Submit") + shownWords(activity, "Cancel"));

        // A cancelled press must leave the left button usable.
        Touch.cancel(activity.findViewById(R.id.imageButton_right));
        assertTrue(activity.findViewById(R.id.imageButton_left).isEnabled());
        // the focused field shows its arrow
        CustomEditText field = activity.findViewById(R.id.editText1);
        field.requestFocus();
        // Non-empty bounds on the bottom compound drawable show that the arrow was sized once
        // focus arrived.
        assertFalse(field.getCompoundDrawables()[3].getBounds().isEmpty());
    }
}
