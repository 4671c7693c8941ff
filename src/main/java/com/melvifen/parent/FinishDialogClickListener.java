/*
 * Finishes the edit-profile activity whichever dialog button is pressed, since the button index is
 * not checked.
 */
package com.melvifen.parent;

import android.content.DialogInterface;

final class FinishDialogClickListener implements DialogInterface.OnClickListener{
	private EditParentProfileActivity activity;
	FinishDialogClickListener(EditParentProfileActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}

}
