/*
 * Hides the soft keyboard tied to the username field on any touch of the view it is set on. It
 * returns false, so the view still handles the touch.
 */
package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;

import com.melvifen.util.ParentHelper;

final class ForgetPasswordTouchListener implements View.OnTouchListener {
	private ForgetPasswordActivity activity;
	ForgetPasswordTouchListener(ForgetPasswordActivity activity){
		this.activity = activity;
	}
	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		ParentHelper.hideKeyboard(activity.context, activity.usernameEdit);
		return false;
	}

}
