package com.melvifen.view;

import android.view.View;

/**
 * Click listener that does nothing; it only consumes clicks on the detail
 * container.
 */
final class NoOpClickListener implements
		View.OnClickListener {

	/**
	 * Instantiates a new no op click listener.
	 * 
	 * @param fragment
	 *            the ChatDetailFragment
	 */
	NoOpClickListener(ChatDetailFragment fragment) {
	
	
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(View v) {
  
	}
}
