/*
 * Sends the user to login through goToLogin on any dialog button; the which argument is ignored.
 */
package com.melvifen.parent;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class SignupPhase2DialogOkListener implements OnClickListener
{
	private SignupActivityPhase2 phase;
	
	SignupPhase2DialogOkListener(SignupActivityPhase2 phase)
	{
		this.phase = phase;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		phase.goToLogin();
	}
}
