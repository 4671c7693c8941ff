/*
 * Confirms a lock when its dialog is clicked. It shows the owner fragment's progress bar above the
 * hidden lock button and passes the chosen unlock time to requestLock. It then dismisses both the
 * time picker and this dialog.
 */
package com.melvifen.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

final class LockConfirmClickListener implements OnClickListener {
	private ChildLockFragment owner;
	private final String unlockTime;
	LockConfirmClickListener(ChildLockFragment owner, String unlockTime) {
		this.owner = owner;
		this.unlockTime = unlockTime;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, int which) {
		owner.progressBar.setVisibility(View.VISIBLE);
		owner.progressBar.bringToFront();
		owner.lockButton.setVisibility(View.INVISIBLE);
		owner.requestLock(unlockTime);
		owner.timePickerDialog.dismiss();
		dialog.dismiss();
	}
}
