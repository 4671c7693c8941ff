/*
 * Finishes the change-password activity when any button of the dialog it is set on is pressed,
 * since the which argument is ignored.
 */
package com.melvifen.parent;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class ChangePasswordDialogOkListener implements OnClickListener
{
	private ChangePasswordActivity activity;
	
	ChangePasswordDialogOkListener(ChangePasswordActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		this.activity.finish();
	}
}
