package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.melvifen.util.ParentHelper;

final class ChangePasswordFocusTouchListener implements OnTouchListener
{
	private ChangePasswordActivity activity;
	
	ChangePasswordFocusTouchListener(ChangePasswordActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) 
	{
		// Any touch hides the keyboard through the old password field. Returns false so the touch
		// still reaches the view.
		ParentHelper.hideKeyboard(activity.context, activity.oldPasswordField);

		return false;
	}
}
