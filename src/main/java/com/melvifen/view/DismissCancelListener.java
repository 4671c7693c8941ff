/*
 * Cancel listener that dismisses the child lock fragment's confirm dialog whenever the dialog it
 * is attached to is cancelled.
 */
package com.melvifen.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class DismissCancelListener implements OnCancelListener {
	private ChildLockFragment owner;
	DismissCancelListener(ChildLockFragment owner){
		this.owner = owner;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.confirmDialog.dismiss();
	}
}
