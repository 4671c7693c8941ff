/*
 * Hides the soft keyboard tied to the username field whenever the view it is attached to is
 * clicked.
 */
package com.melvifen.parent;

import android.view.View;
import android.view.View.OnClickListener;

import com.melvifen.util.ParentHelper;

final class SignupPhase2UsernameClickListener implements OnClickListener
{
	private SignupActivityPhase2 phase;
	
	SignupPhase2UsernameClickListener(SignupActivityPhase2 phase)
	{
		this.phase = phase;
	}
	
	@Override
	public final void onClick(View v) 
	{
		ParentHelper.hideKeyboard(phase.mContext, phase.et_username);		
	}
}
