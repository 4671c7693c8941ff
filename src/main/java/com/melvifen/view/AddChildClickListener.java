package com.melvifen.view;

import android.view.View;

/**
 * A click opens the add child screen; nothing is refreshed here.
 */
final class RefreshClickListener implements View.OnClickListener {

	/**
	 * Fragment
	 */
	private ChildFragment fragment;

	/**
	 * @param childFragment ChildFragment
	 */
	RefreshClickListener(ChildFragment childFragment) {
		fragment = childFragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.showAddChildFragment();
	}

}
