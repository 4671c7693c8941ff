/*
 * An unpaid parent opens entry 6. The stored premium flag is reset, the promo field and button
 * show, and the button starts a Play Store service. An empty or refused promo code leaves the
 * parent unpaid.
 */
package com.melvifen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melvifen.parent.MainActivity;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.parent.R;
import com.melvifen.testing.Main;
import com.melvifen.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J20: an unpaid parent's subscription section; no purchase and no promo code makes it premium. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    /**
     * An empty data file: no children, no forced update and no deleted accounts.
     */
    @Rule
    public ServerRule server = new ServerRule("{}");

    private static void redeem(MainActivity main, String code) {
        EditText promo = main.findViewById(R.id.promo_edit);
        promo.setText(code);
        // Fires the Done action, which reaches the field's editor-action listener as the
        // keyboard's Done key would.
        promo.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void unpaidParentSubscribesAndRedeemsWithoutBecomingPremium() throws Exception {
        Main.logIn("annie");
        // The flag is set true first, so the wait below proves that the screen clears it.
        MelvifenApp.putBooleanPref("com.soldebex.isprimiummember", true);
        MainActivity main = Main.open();
        Main.choose(main, 6);
        ServerRule.waitFor(() -> !MelvifenApp.getBooleanPref("com.soldebex.isprimiummember"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.promo_edit).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnUsePromoCode).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.days).getVisibility());
        assertEquals(main.getString(R.string.become_premium),
                ((TextView) main.findViewById(R.id.congratulations_7day_trial)).getText().toString());

        // The click is expected to start a service for the Play Store package and no activity.
        main.findViewById(R.id.btnUsePromoCode).performClick();
        Intent billing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.android.vending", billing.getPackage());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(MelvifenApp.getBooleanPref("com.soldebex.isprimiummember"));

        redeem(main, "");
        // This is checked at once, with no wait, so an empty code is refused before any request.
        assertEquals("Please enter membership code.", ShadowToast.getTextOfLatestToast());
        redeem(main, "FREE2026");
        // The refusal arrives asynchronously and is awaited until the toast shows the server's
        // message.
        ServerRule.waitFor(() -> "This promo code is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(MelvifenApp.getBooleanPref("com.soldebex.isprimiummember"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.promo_edit).getVisibility());
    }
}
