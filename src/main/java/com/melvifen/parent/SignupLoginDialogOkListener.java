/*
 * On any dialog button, dismisses the dialog before finishing the activity that showed it; the
 * which argument is ignored.
 */
package com.melvifen.parent;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class SignupLoginDialogOkListener implements OnClickListener 
{
	private SignupLoginActivity activity;

	SignupLoginDialogOkListener(SignupLoginActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) 
	{
		dialog.dismiss();
		activity.finish();
	}
}
