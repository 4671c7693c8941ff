/*
 * Runnable that parses lock data into the shared MainActivity.lockBeans, then sends message code 0
 * to the remote lock fragment's UI handler, so the handler runs after the new locks are stored.
 */
package com.melvifen.view;

import com.melvifen.parent.MainActivity;
import com.android.servercommunication.ServerRequest;

import org.json.JSONObject;

final class RemoteLockDataRunnable implements Runnable {
	private RemoteLockFragment owner;
	private final JSONObject data;

	RemoteLockDataRunnable(RemoteLockFragment fragment, JSONObject response) {
		this.owner = fragment;
		this.data = response;
	}

	public final void run() {
		MainActivity.lockBeans = ServerRequest.parseLocks(this.data);
		this.owner.uiUpdateHandler.sendEmptyMessage(0);
	}
}
