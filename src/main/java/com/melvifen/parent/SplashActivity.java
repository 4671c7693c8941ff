package com.melvifen.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * Shows the splash for 3000 ms before SplashUpdateRunnable runs.
 */
public class SplashActivity extends Activity {

    private Handler handler;

    /**
     * Opens the main screen when logged in, otherwise the signup/login screen.
     */
    void goToNextScreen() {
        // The "com.melvifen.login" flag picks the next screen. The splash always finishes, so Back
        // never returns to it.
        if (MelvifenApp.getBooleanPref("com.melvifen.login")) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, SignupLoginActivity.class));
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        handler = new Handler();
        handler.postDelayed(new SplashUpdateRunnable(this), 3000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
