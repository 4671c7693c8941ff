/*
 * Cancel listener for the promo result dialog; clearing resultDialog marks none as open, so
 * PromoClickListener will act again.
 */
package com.melvifen.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class PromoDialogCancelListener implements OnCancelListener {
	PromoDialogCancelListener(ParentSubscriptionFragment fragment) {
		this.owner = fragment;
	}

	private ParentSubscriptionFragment owner;

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.resultDialog = null;
	}
}
