package com.melvifen.view;

import android.content.DialogInterface;

/**
 * Click listener for the deselect dialog; option 1 restores the save button's
 * touch handling before the dialog is dismissed.
 */
final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
	private LockUnlockAppActivity activity;

	ConfirmDialogClickListener(LockUnlockAppActivity lockUnlockAppActivity) {
		this.activity = lockUnlockAppActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Only option 1 restores the save button's touch listener; every option dismisses the
		// dialog.
		if (which == 1) {
			this.activity.saveButton
					.setOnTouchListener(this.activity.touchListener);
			// Called after the touch listener is back in place.
			this.activity.unlockAllApps();
		}
		this.activity.deselectDialog.dismiss();
	}
}
