package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class ChangePasswordTouchListener implements OnTouchListener
{
	private ChangePasswordActivity activity;
	
	ChangePasswordTouchListener(ChangePasswordActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) 
		{
			// On press, focus is turned off and one eye button is disabled until release.
			case MotionEvent.ACTION_DOWN:
				this.activity.setFocusableFalse();
				if (v.getId() == R.id.btnSignup)
				{
					this.activity.newEyeButton.setEnabled(false);
				}
				else
				{
					this.activity.oldEyeButton.setEnabled(false);
				}
				break;
			// On release, focus and both eye buttons are restored. The view with id btnSignup then
			// submits; any other view goes back.
			case MotionEvent.ACTION_UP:
				this.activity.setFocusableTrue();
				this.activity.oldEyeButton.setEnabled(true);
				this.activity.newEyeButton.setEnabled(true);
				if (v.getId() == R.id.btnSignup)
				{
					this.activity.onSubmitClick();
				}
				else
				{
					this.activity.onBackClick();
				}
				break;
		}
		// The event is not consumed, so normal touch handling continues.
		return false;
	}
}
