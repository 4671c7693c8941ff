/*
 * Editor action handler for ForgetPasswordActivity that sends the forgot-password request on an
 * Enter key event or on the Done action.
 */
package com.melvifen.parent;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EnterKeyListener implements TextView.OnEditorActionListener{
	private ForgetPasswordActivity activity;

    EnterKeyListener(ForgetPasswordActivity activity) {
        this.activity = activity;
    }

    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // The null check guards only the key test.
        if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
        	ForgetPasswordActivity.sendForgetPasswordRequest(activity);
        }
        // Returning false reports the action as unhandled, so the editor's default behaviour still
        // runs.
        return false;
    }
}
