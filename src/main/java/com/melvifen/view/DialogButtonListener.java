/*
 * Forwards a click on the MessageDialog's button to the dialog's click listener with which set to
 * 0; with no listener set, the click does nothing.
 */
package com.melvifen.view;

import android.view.View;

final class DialogButtonListener implements View.OnClickListener {

	/**
	 * Dialog
	 */
	private MessageDialog dialog;

	/**
	 * @param customDialog
	 *            Dialog
	 */
	DialogButtonListener(MessageDialog customDialog) {
		dialog = customDialog;
	}

	public final void onClick(View v) {
		if (dialog.clickListener != null) {
			dialog.clickListener.onClick(dialog, 0);
		}

	}

}
