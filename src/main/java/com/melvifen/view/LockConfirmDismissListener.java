/*
 * Closes the owner fragment's confirmation dialog on click, through the fragment's field rather
 * than the dialog argument it receives.
 */
package com.melvifen.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class LockConfirmDismissListener implements OnClickListener {
	private ChildLockFragment owner;
	
	LockConfirmDismissListener(ChildLockFragment owner){
		this.owner = owner;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.confirmDialog.dismiss();
	}
}
