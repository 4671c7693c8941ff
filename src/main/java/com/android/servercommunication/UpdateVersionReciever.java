/*
 * Opens VersionUpdateActivity on any broadcast this receiver gets; the new-task flag is needed to
 * start an activity from a receiver's context, and start failures are ignored.
 */
package com.android.servercommunication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvifen.parent.VersionUpdateActivity;

public class UpdateVersionReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		try {
			Intent activityStatusDialog = new Intent(context,
					VersionUpdateActivity.class);
			activityStatusDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(activityStatusDialog);
		} catch (Exception ex) {
		}

	}

}
