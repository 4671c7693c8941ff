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
				ChangePasswordActivity.disableFieldFocus(this.activity);
				if (v.getId() == R.id.imageButton1)
				{
					this.activity.newEyeButton.setEnabled(false);
				}
				else
				{
					this.activity.oldEyeButton.setEnabled(false);
				}
				break;
			// On release, focus and both eye buttons are restored. The save button (imageButton1) then
			// submits; any other view goes back.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				ChangePasswordActivity.enableFieldFocus(this.activity);
				this.activity.oldEyeButton.setEnabled(true);
				this.activity.newEyeButton.setEnabled(true);
				// A cancelled touch only restores the screen.
				if (event.getAction() == MotionEvent.ACTION_CANCEL)
					break;
				if (v.getId() == R.id.imageButton1)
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
