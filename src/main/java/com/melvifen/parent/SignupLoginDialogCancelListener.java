/*
 * Finishes the signup-or-login activity when the dialog it is set on is cancelled, so cancelling
 * also leaves that screen.
 */
package com.melvifen.parent;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class SignupLoginDialogCancelListener implements OnCancelListener
{
	private SignupLoginActivity activity;

	SignupLoginDialogCancelListener(SignupLoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) 
	{
		activity.finish();
	}
}
