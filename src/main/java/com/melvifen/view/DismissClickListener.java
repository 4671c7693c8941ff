/*
 * Dialog button handler that forgets the fragment's selected child and then dismisses the dialog
 * the button belongs to.
 */
package com.melvifen.view;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	/**
	 * Fragment
	 */
	private ChildFragment fragment;

	/**
	 * @param childFragment Fragment
	 */
	DismissClickListener(ChildFragment childFragment) {
		fragment = childFragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		fragment.selectedChild = null;
		dialog.dismiss();
	}

}
