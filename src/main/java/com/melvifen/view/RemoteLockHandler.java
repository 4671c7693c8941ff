/*
 * Handler that, on any message, asks the remote lock fragment to fetch its lock list, printing
 * rather than propagating any exception.
 */
package com.melvifen.view;

import android.os.Handler;
import android.os.Message;

final class RemoteLockHandler extends Handler {
	private RemoteLockFragment owner;

	RemoteLockHandler(RemoteLockFragment fragment) {
		this.owner = fragment;
	}

	public final void handleMessage(final Message msg) {
		try {
			this.owner.getLockList();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
