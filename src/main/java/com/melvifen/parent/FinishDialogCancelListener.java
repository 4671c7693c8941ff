/*
 * Finishes the edit-profile activity when its dialog is cancelled, for example by the back key.
 */
package com.melvifen.parent;

import android.content.DialogInterface;

final class FinishDialogCancelListener implements DialogInterface.OnCancelListener {
	private EditParentProfileActivity activity;

	FinishDialogCancelListener(EditParentProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		activity.finish();
	}

}
