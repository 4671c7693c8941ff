/*
 * Broadcast receiver constructed with a LoginActivity; onReceive reads the "message" string extra
 * of each intent it gets.
 */
package com.melvifen.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MessageReceiver extends BroadcastReceiver {
	
	MessageReceiver(LoginActivity activity) {
		super();
	}
	
	public final void onReceive(Context context, Intent intent) {
		intent.getExtras().getString("message");
		return;
	}
}
