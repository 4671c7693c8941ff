/*
 * Runnable started on a new thread by the fragment's onSuccess: it parses the response into the
 * static lock list, replacing it outright, then sends message 0 so the handler runs refreshList.
 */
package com.melvifen.view;

import com.android.servercommunication.ServerRequest;
import com.melvifen.parent.MainActivity;

import org.json.JSONObject;

final class LockListLoadTask implements Runnable {
	private final JSONObject json;
	private LockListFragment fragment;

	LockListLoadTask(LockListFragment lockListFragment, JSONObject json) {
		this.fragment = lockListFragment;
		this.json = json;
	}

	@Override
	public final void run() {
		MainActivity.lockBeans = ServerRequest.parseLocks(json);
		this.fragment.handler.sendEmptyMessage(0);
	}
}
