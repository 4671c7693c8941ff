package com.melvifen.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Clears all stored preferences, then broadcasts "com.soldebex.logout". Exceptions are swallowed.
 */
public class LogoutReceiver  extends BroadcastReceiver{


	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			MelvifenApp.clearPrefs();
			context.sendBroadcast(new Intent("com.soldebex.logout"));
			
		} catch (Exception e) {
			
		}
		
	}

}
