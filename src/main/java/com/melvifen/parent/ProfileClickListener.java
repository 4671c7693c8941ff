/*
 * Hides the soft keyboard, via the name field, when the view it is set on is clicked, and does
 * nothing else.
 */
package com.melvifen.parent;

import android.view.View;

import com.melvifen.util.ParentHelper;

final class ProfileClickListener implements View.OnClickListener {
	private EditParentProfileActivity activity;

	ProfileClickListener(EditParentProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ParentHelper.hideKeyboard(activity.context, activity.nameField);
	}

}
