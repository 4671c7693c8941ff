package com.melvifen.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

final class SubscriptionClickListener implements OnClickListener {
	private ChildLockFragment owner;
	private final String promoCode;
	SubscriptionClickListener(ChildLockFragment owner, String code) {
		this.owner = owner;
		this.promoCode = code;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, int which) {
		owner.progressBar.setVisibility(View.VISIBLE);
		owner.progressBar.bringToFront();
		owner.lockButton.setVisibility(View.INVISIBLE);
		owner.requestLock(promoCode);
		owner.timePickerDialog.dismiss();
		dialog.dismiss();
	}
}
