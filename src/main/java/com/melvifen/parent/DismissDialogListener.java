/*
 * Dialog button listener that dismisses whichever dialog was clicked; the MainActivity passed to
 * the constructor is not stored.
 */
package com.melvifen.parent;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	DismissDialogListener(MainActivity activity) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
