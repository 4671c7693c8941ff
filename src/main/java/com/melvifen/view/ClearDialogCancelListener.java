/*
 * Clears the fragment's selected child when a dialog is cancelled, so a back press or outside
 * touch leaves nothing selected.
 */
package com.melvifen.view;

import android.content.DialogInterface;

final class ClearDialogCancelListener implements DialogInterface.OnCancelListener {

	/**
	 * Fragment
	 */
	private ChildFragment fragment;

	/**
	 * @param childFragment Fragment
	 */
	ClearDialogCancelListener(ChildFragment childFragment) {
		fragment = childFragment;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		fragment.selectedChild = null;
	}

}
