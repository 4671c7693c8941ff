/*
 * Submits the password change when the keyboard's Done action or an Enter key event arrives from
 * the field it watches.
 */
package com.melvifen.parent;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

final class ChangePasswordEditorActionListener implements OnEditorActionListener
{
	private ChangePasswordActivity activity;
	
	ChangePasswordEditorActionListener(ChangePasswordActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) 
	{
		if (((event!=null) && (event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) || (actionId==EditorInfo.IME_ACTION_DONE))
		{
			this.activity.submitPasswordChange();
		}
		// Returning false leaves the action unhandled, so the framework's default editor behaviour
		// still runs.
		return false;
	}
}
