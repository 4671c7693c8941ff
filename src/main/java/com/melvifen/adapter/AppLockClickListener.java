/*
 * Forwards each lock-button click to the adapter's click listener, and does nothing when that
 * listener is null.
 */
package com.melvifen.adapter;

import android.view.View;

final class AppLockClickListener implements View.OnClickListener {
	private AppListAdapter adapter;
	AppLockClickListener(AppListAdapter adapter){
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		if(adapter.clickListener != null){
			adapter.clickListener.onClick(v);
		}
	}
}
