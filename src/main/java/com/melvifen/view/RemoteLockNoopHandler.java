/*
 * Handler that keeps no fragment reference and passes every message to the default handling.
 */
package com.melvifen.view;

import android.os.Handler;
import android.os.Message;

final class RemoteLockNoopHandler extends Handler {
	RemoteLockNoopHandler(RemoteLockFragment fragment) {

	}

	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
	}
}
