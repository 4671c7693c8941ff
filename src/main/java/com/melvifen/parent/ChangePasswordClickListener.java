/*
 * Hides the soft keyboard whenever the view it is attached to is clicked, using the activity's
 * context and its old-password field, whichever view was clicked.
 */
package com.melvifen.parent;

import android.view.View;
import android.view.View.OnClickListener;

import com.melvifen.util.ParentHelper;

final class ChangePasswordClickListener implements OnClickListener
{
	private ChangePasswordActivity activity;
	
	ChangePasswordClickListener(ChangePasswordActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) 
	{
		ParentHelper.hideKeyboard(this.activity.context, this.activity.oldPasswordField);
	}
}
