/*
 * Sends the user back to the child list when the add-child dialog is cancelled, for example with
 * the back key, instead of closed by a button.
 */
package com.melvifen.view;

import android.content.DialogInterface;

final class AddChildDialogCancelListener implements DialogInterface.OnCancelListener {
	private AddChildFragment fragment;

	AddChildDialogCancelListener(AddChildFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.fragment.returnToChildList();
	}
}
