/*
 * Reads the "message" string extra of each received broadcast into a local and does nothing
 * further with it; the activity passed to the constructor is not stored.
 */
package com.melvifen.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SignupLoginMessageReceiver extends BroadcastReceiver
{

	SignupLoginMessageReceiver(SignupLoginActivity signupLoginActivity)
	{
		
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) 
	{
		@SuppressWarnings("unused")
		String dataReceived = intent.getExtras().getString("message");
		
		
	}
}
