/*
 * Handler that, on any message, redraws the subscription fragment from the stored premium state
 * through updatePremiumState.
 */
package com.melvifen.view;

import android.os.Handler;
import android.os.Message;

final class SubscriptionStatusHandler extends Handler {
	SubscriptionStatusHandler(ParentSubscriptionFragment fragment) {
		owner = fragment;
	}
	
	private ParentSubscriptionFragment owner;

	@Override
	public final void handleMessage(Message msg) {
		this.owner.updatePremiumState();
	}
}
