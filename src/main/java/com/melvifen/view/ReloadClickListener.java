package com.melvifen.view;

import android.view.View;

/**
 * Click listener that forwards the click to the activity.
 */
final class ReloadClickListener implements View.OnClickListener {
	private LockUnlockAppActivity activity;

	ReloadClickListener(LockUnlockAppActivity lockUnlockAppActivity) {
		this.activity = lockUnlockAppActivity;
	}

	@Override
	public final void onClick(View v) {
		// Click details are dropped; only the activity is passed on.
		this.activity.updateCountText();
	}
}
