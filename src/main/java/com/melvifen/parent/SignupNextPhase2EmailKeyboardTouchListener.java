package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.melvifen.util.ParentHelper;

final class SignupNextPhase2EmailKeyboardTouchListener implements OnTouchListener
{
	private SignupActivityNextPhase2 phase;
	
	SignupNextPhase2EmailKeyboardTouchListener(SignupActivityNextPhase2 phase)
	{
		this.phase = phase;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) 
	{		
		// Any touch hides the soft keyboard tied to the email field. Returns false so the touch
		// still reaches the view.
		ParentHelper.hideKeyboard(phase.mContext, phase.et_email);
		
		return false;
	}
}
