/*
 * Hides the soft keyboard tied to the email field on every touch event it receives, returning
 * false so the touched view still handles the touch.
 */
package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.melvifen.util.ParentHelper;

final class SignupNextPhase2EmailHideKeyboardListener implements OnTouchListener
{
	private SignupActivityNextPhase2 phase;
	
	SignupNextPhase2EmailHideKeyboardListener(SignupActivityNextPhase2 phase)
	{
		this.phase = phase;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) 
	{
		ParentHelper.hideKeyboard(phase.mContext, phase.et_email );
		
		return false;
	}
}
