/*
 * Sends any click on the view it is attached to straight to LoginActivity.openForgetPassword.
 */
package com.melvifen.parent;

import android.view.View;

final class LoginClickListener implements View.OnClickListener {
    private LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
	this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
	activity.openForgetPassword();
    }

}
