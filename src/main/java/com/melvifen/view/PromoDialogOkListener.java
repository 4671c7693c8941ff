/*
 * OK-button listener for the promo result dialog; it dismisses the dialog and clears resultDialog
 * so the fragment treats none as open.
 */
package com.melvifen.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class PromoDialogOkListener implements OnClickListener {
	PromoDialogOkListener(ParentSubscriptionFragment fragment) {
		this.owner = fragment;
	}

	private ParentSubscriptionFragment owner;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.resultDialog = null;
	}
}
