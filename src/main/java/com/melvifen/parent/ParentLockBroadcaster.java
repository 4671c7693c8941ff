package com.melvifen.parent;

import android.content.Context;
import android.content.Intent;

public final class ParentLockBroadcaster 
{
	/**
	 * Send broadcast for parent lock unlock action.
	 * @param context used to sendBroadcast for parental lock.
	 */
	static void sendLockUnlockBroadcast(Context context) 
	{
		// Sends the "com.soldebex.check.lockunlock" action with no extras. Any exception is
		// swallowed, so callers never see a failure.
		try 
		{
			Intent lockIntent = new Intent("com.soldebex.check.lockunlock");
			context.sendBroadcast(lockIntent);
		} catch (Exception e) {
		}
	}
}
