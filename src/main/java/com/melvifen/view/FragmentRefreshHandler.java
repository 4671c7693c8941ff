package com.melvifen.view;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that refreshes the list of locks on a message from a thread.
 * */
final class FragmentRefreshHandler extends Handler {
	private LockListFragment fragment;

	FragmentRefreshHandler(LockListFragment lockListFragment) {
		this.fragment = lockListFragment;
	}

	@Override
	public final void handleMessage(Message message) {
		try {
			fragment.refreshList();
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
