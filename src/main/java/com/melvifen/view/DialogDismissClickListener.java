/*
 * Button handler for an add-child dialog: whichever button is pressed, the dialog is dismissed
 * first and the fragment then returns to the child list.
 */
package com.melvifen.view;

import android.content.DialogInterface;

final class DialogDismissClickListener implements DialogInterface.OnClickListener {
	private AddChildFragment fragment;

	DialogDismissClickListener(AddChildFragment addChildFragment) {
		this.fragment = addChildFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.fragment.returnToChildList();
	}
}
