/*
 * Starts LoginActivity.attemptLogin when the editor reports Done or delivers an Enter key event.
 */
package com.melvifen.parent;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    private LoginActivity activity;

    LoginEditorActionListener(LoginActivity activity) {
	this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId,
	    KeyEvent event) {
	if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
		|| (actionId == EditorInfo.IME_ACTION_DONE)) {
	    activity.attemptLogin();
	}
	// Returning false leaves the editor's default handling of the action in place.
	return false;
    }

}
