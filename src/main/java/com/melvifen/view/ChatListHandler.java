package com.melvifen.view;

import android.os.Handler;
import android.os.Message;

/**
 * The Class ChatListHandler.
 * 
 * Handles ChatListFragment.refreshHandler.
 */
final class ChatListHandler extends Handler {
	
	/** The fragment. */
	private ChatListFragment fragment;

	/**
	 * Instantiates a new ChatListHandler.
	 * 
	 * @param fragment the ChatListFragment
	 */
	ChatListHandler(ChatListFragment fragment) {
		this.fragment = fragment;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		try {
			// Runs on this handler's looper, so worker threads can redraw the list safely.
			// Exceptions, e.g. views not yet inflated, are printed and dropped.
			fragment.refreshList();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
