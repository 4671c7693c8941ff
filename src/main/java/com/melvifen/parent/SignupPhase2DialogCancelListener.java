/*
 * Sends the user to login through the phase's goToLogin when the dialog it is set on is cancelled.
 */
package com.melvifen.parent;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class SignupPhase2DialogCancelListener implements OnCancelListener
{
	private SignupActivityPhase2 phase;
	
	SignupPhase2DialogCancelListener(SignupActivityPhase2 phase)
	{
		this.phase = phase;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) 
	{
		phase.goToLogin();
	}
}
