package com.melvifen.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item long click listener for app icons that forwards to the activity.
 * */
final class AppItemLongClickListener implements AdapterView.OnItemLongClickListener {
	private LockUnlockAppActivity activity;

	AppItemLongClickListener(LockUnlockAppActivity lockUnlockAppActivity) {
		this.activity = lockUnlockAppActivity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		this.activity.showDeselectDialog();
		// Returning false marks the long click unhandled, so the list may still deliver an item
		// click after it.
		return false;
	}
}
