/*
 * Installs a no-op item handler; the activity given to the constructor is not kept, so item clicks
 * have no effect.
 */
package com.melvifen.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener that ignores clicks.
 */
final class EmptyItemClickListener implements AdapterView.OnItemClickListener {

	EmptyItemClickListener(LockUnlockAppActivity lockUnlockAppActivity) {
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
	}
}
