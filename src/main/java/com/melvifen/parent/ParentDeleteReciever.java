/*
 * Receiver that starts ParentDeletService through the application instance, ignoring its own
 * context and intent and swallowing any startService exception.
 */
package com.melvifen.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ParentDeleteReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			MelvifenApp.getInstance().startService(new Intent(MelvifenApp.getInstance(), ParentDeletService.class));
		} catch (Exception e) {
			
		}
		
		
	}

}
