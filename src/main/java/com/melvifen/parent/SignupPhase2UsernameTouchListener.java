package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.melvifen.util.ParentHelper;

final class SignupPhase2UsernameTouchListener implements OnTouchListener 
{
	private SignupActivityPhase2 phase;
	
	SignupPhase2UsernameTouchListener(SignupActivityPhase2 phase)
	{
		this.phase = phase;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) 
	{
		// Any touch hides the keyboard tied to the username field. Returns false so the touch is
		// not consumed.
		ParentHelper.hideKeyboard(phase.mContext, phase.et_username);		

		return false;
	}
}
