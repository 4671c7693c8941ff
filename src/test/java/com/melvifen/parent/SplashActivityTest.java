/*
 * Checks where the splash screen leads: nothing starts at once, and after three seconds of
 * main-looper time it finishes and opens the sign-up/log-in screen, or the main screen when the
 * login flag is set. Another test shows that backing out and destroying the splash before the
 * delay opens nothing.
 */
package com.melvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J1: the start opens the screen that fits the login flag, 3 s after the splash. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * No start before the delay shows the next screen comes from the delayed step, which idleFor
     * then runs.
     */
    private Intent nextScreenAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void opensSignupLoginWhenNotLoggedIn() {
        Intent next = nextScreenAfterSplash();
        assertEquals(SignupLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backBeforeTheDelayOpensNothing() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back and a full teardown happen before the delay; idling past it must leave no recorded
        // start.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void opensMainWhenLoggedIn() {
        MelvifenApp.putBooleanPref("com.melvifen.login", true);
        Intent next = nextScreenAfterSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
