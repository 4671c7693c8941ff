/*
 * Click listener that calls the fragment's promo handler only while no promo result dialog is
 * open, judged by resultDialog being null.
 */
package com.melvifen.view;

import android.view.View;
import android.view.View.OnClickListener;

final class PromoClickListener implements OnClickListener {
	private ParentSubscriptionFragment owner;

	PromoClickListener(ParentSubscriptionFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(View view) {
		if (owner.resultDialog == null) {
			ParentSubscriptionFragment.handlePromoClick(owner);
		}
	}
}
