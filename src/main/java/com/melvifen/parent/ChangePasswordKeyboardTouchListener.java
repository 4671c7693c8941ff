/*
 * Hides the soft keyboard, tied to the old-password field, on every touch event it receives;
 * returning false leaves the touch unconsumed so the view still handles it normally.
 */
package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.melvifen.util.ParentHelper;

final class ChangePasswordKeyboardTouchListener implements OnTouchListener
{
	private ChangePasswordActivity activity;

	ChangePasswordKeyboardTouchListener(ChangePasswordActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) 
	{
		ParentHelper.hideKeyboard(activity.context, activity.oldPasswordField);

		return false;
	}
}
