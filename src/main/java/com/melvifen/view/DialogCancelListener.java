/*
 * When a dialog is cancelled, dismisses the fragment's request dialog, which need not be the
 * dialog that was cancelled.
 */
package com.melvifen.view;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

	/**
	 * Fragment
	 */
	private ChildFragment fragment;

	/**
	 * @param childFragment Fragment
	 */
	DialogCancelListener(ChildFragment childFragment) {
		fragment = childFragment;
	}

	public final void onCancel(DialogInterface dialog) {
		fragment.requestDialog.dismiss();
	}

}
