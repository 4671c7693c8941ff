/*
 * Click listener for a chat fragment's back control; it hands the click to the hosting
 * MainActivity's own back-press handling.
 */
package com.melvifen.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.melvifen.parent.MainActivity;

final class BackClickListener implements OnClickListener {
	private ChatFragment owner;
	BackClickListener(ChatFragment fragment) {
		this.owner = fragment;
	}
	
	@Override
	public final void onClick(final View view) {
		((MainActivity) owner.getActivity()).onBackPressed();
	}
}
