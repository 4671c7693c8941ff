package com.melvifen.view;

import android.view.View;

/**
 * A click opens the add child screen.
 */
final class AddChildClickListener implements View.OnClickListener {

	/**
	 * Fragment
	 */
	private ChildFragment fragment;

	/**
	 * @param childFragment ChildFragment
	 */
	AddChildClickListener(ChildFragment childFragment) {
		fragment = childFragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.showAddChildFragment();
	}

}
