/*
 * Sends the user to login through goToLogin when any dialog button is pressed; the which argument
 * is ignored.
 */
package com.melvifen.parent;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class SignupNextPhase2DialogOkListener implements OnClickListener
{
	private SignupActivityNextPhase2 phase;
	
	SignupNextPhase2DialogOkListener(SignupActivityNextPhase2 phase)
	{
		this.phase = phase;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		phase.goToLogin();
	}
}
