/*
 * Keeps the login and back buttons from being pressed together. A press disables inputs and the
 * other button. A release re-enables everything, then logs in or closes the screen depending on
 * which view it was. A cancel only re-enables.
 */
package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;

final class LoginTouchListener implements View.OnTouchListener {
    private LoginActivity activity;

    LoginTouchListener(LoginActivity activity) {
	this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    activity.disableInputs();
	    if (v.getId() == R.id.login_button) {
		activity.backButton.setEnabled(false);
	    } else {
		activity.loginButton.setEnabled(false);
	    }
	    break;
	case MotionEvent.ACTION_CANCEL:
	case MotionEvent.ACTION_UP:
	    activity.enableInputs();
	    activity.backButton.setEnabled(true);
	    activity.loginButton.setEnabled(true);
	    // A cancelled touch only restores the screen.
	    if (event.getAction() == MotionEvent.ACTION_CANCEL)
		break;
	    if (v.getId() == R.id.login_button) {
		activity.attemptLogin();
	    } else {
		activity.closeActivity();
	    }
	    break;
	default:
	    break;
	}
	// Returning false lets the view keep its own touch handling.
	return false;
    }

}
