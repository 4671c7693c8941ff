/*
 * Hides the soft keyboard tied to the username field on every touch event, returning false so the
 * view still handles the touch itself.
 */
package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.melvifen.util.ParentHelper;

final class SignupPhase2UsernameHideKeyboardListener implements OnTouchListener 
{
	private SignupActivityPhase2 phase;
	
	SignupPhase2UsernameHideKeyboardListener(SignupActivityPhase2 phase)
	{
		this.phase = phase;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) 
	{
		ParentHelper.hideKeyboard(phase.mContext, phase.et_username);
		
		return false;
	}
}
