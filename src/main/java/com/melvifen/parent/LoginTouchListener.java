package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;

/**
 * While a button is held down, the login fields can't take focus and the pressed button is
 * disabled. Release re-enables both buttons and the fields.
 */
final class LoginTouchListener implements View.OnTouchListener {
    private LoginActivity activity;

    LoginTouchListener(LoginActivity activity) {
	this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    LoginActivity.disableFields(activity);
	    if (v.getId() == R.id.button_back) {
		activity.backButton.setEnabled(false);
	    } else {
		activity.loginButton.setEnabled(false);
	    }
	    break;
	case MotionEvent.ACTION_UP:
	    LoginActivity.enableFields(activity);
	    activity.backButton.setEnabled(true);
	    activity.loginButton.setEnabled(true);
	    if (v.getId() == R.id.button_back) {
		activity.attemptLogin();
	    } else {
		activity.closeActivity();
	    }
	    break;
	default:
	    break;
	}
	return false;
    }

}
