package com.melvifen.parent;

import android.view.KeyEvent;
import android.widget.TextView;

final class EnterKeyListener implements TextView.OnEditorActionListener{
	private ForgetPasswordActivity activity;

    EnterKeyListener(ForgetPasswordActivity forgetpassword) {
        this.activity = forgetpassword;
    }

    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        // Keycode 66 is Enter, action 6 is IME done; the null check guards only the key test.
        if(keyevent != null && keyevent.getKeyCode() == 66 || i == 6) {
        	ForgetPasswordActivity.sendForgetPasswordRequest(activity);
        }
        return false;
    }
}
