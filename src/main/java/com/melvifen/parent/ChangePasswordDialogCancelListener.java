/*
 * Finishes the change-password activity when the dialog it is set on is cancelled, so cancelling
 * the dialog also leaves the screen.
 */
package com.melvifen.parent;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class ChangePasswordDialogCancelListener implements OnCancelListener
{
	private ChangePasswordActivity activity;
	
	ChangePasswordDialogCancelListener(ChangePasswordActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) 
	{
		this.activity.finish();
	}
}
