package com.melvifen.view;

import com.android.servercommunication.ServerRequest;
import com.android.servercommunication.ServerResponse;
import com.melvifen.parent.MainActivity;

/**
 * The Class ChatListUpdater.
 * 
 * Updates ChatListFragment on Background.
 */
final class ChatListUpdater implements Runnable {
	
	/** The fragment. */
	private ChatListFragment fragment;
	
	/** The response. */
	private final ServerResponse response;

	/**
	 * Instantiates a new ChatListUpdater.
	 *
	 * @param fragment the ChatListFragment
	 * @param response the ServerResponse
	 */
	ChatListUpdater(ChatListFragment fragment, ServerResponse response) {
		this.fragment = fragment;
		this.response = response;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// Runs on a worker thread. It swaps in a newly parsed list instead of editing the shared
		// one, then asks the handler to redraw on its looper.
		MainActivity.chatBeans = ServerRequest
				.parseChatMessages(response.body);
		
		fragment.scheduleRefresh();
	}

}
