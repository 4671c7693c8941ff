/*
 * Click listener that sets MainActivity to reload on resume, then starts the billing subscription
 * flow for the product id below. Any exception, including a host that is not MainActivity, is
 * printed and not shown.
 */
package com.melvifen.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.melvifen.parent.MainActivity;

final class SubscribeClickListener implements OnClickListener {
	SubscribeClickListener(ParentSubscriptionFragment fragment) {
		this.owner = fragment;
	}

	private ParentSubscriptionFragment owner;

	@Override
	public final void onClick(View view) {
		try {
			((MainActivity) owner.getActivity()).setReloadOnResume(true);
			((MainActivity) owner.getActivity()).getBillingProcessor()
					.subscribe(owner.getActivity(), "com.wkp.subscription");
		} catch (Exception error) {
			error.printStackTrace();
		}

	}
}
