/*
 * Sends the user to login through the phase's goToLogin when the dialog it is set on is cancelled.
 */
package com.melvifen.parent;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class SignupNextPhase2DialogCancelListener implements OnCancelListener
{
	private SignupActivityNextPhase2 phase;
	
	SignupNextPhase2DialogCancelListener(SignupActivityNextPhase2 phase)
	{
		this.phase = phase;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) 
	{
		phase.goToLogin();
	}
}
