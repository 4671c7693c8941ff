package com.melvifen.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

/**
 * Removes the shown ChatDetailFragment when its close button is clicked.
 */
final class ChatDetailBackListener implements View.OnClickListener {

	/** The detail fragment. */
	private ChatDetailFragment detailFragment;

	/**
	 * Instantiates a new chat detail back listener.
	 * 
	 * @param fragment
	 *            the ChatDetailFragment
	 */
	ChatDetailBackListener(ChatDetailFragment fragment) {
		this.detailFragment = fragment;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
		FragmentManager manager = detailFragment.getActivity()
				.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// The class name is the tag MarkerClickListener adds the detail with.
		String tag = ChatDetailFragment.class.getName();
		Fragment fragment = manager.findFragmentByTag(tag);
		// If no detail is shown, the click does nothing. The removal is itself on the back stack,
		// so Back brings the detail back.
		if (fragment != null) {
			transaction.remove(fragment);
			transaction.addToBackStack(tag);
			transaction.commit();
		}
	}

}
