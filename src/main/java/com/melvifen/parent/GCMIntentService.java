/*
 * Handles GCM push messages and registration events. For each message it builds a notification
 * that opens MainActivity with the message extras. If the message carries a sender photo, the
 * photo is downloaded on a background task first and the notification is built once the task
 * finishes. The largeIcon, senderName and message fields carry the data from onMessage or the task
 * into showNotification. After notifying, the pushID picks an app broadcast, and every message is
 * then rebroadcast with its extras. Registration and error callbacks log the event and send a
 * lock/unlock broadcast, and registration also saves the token and registers the device with the
 * server.
 */
package com.melvifen.parent;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.melvifen.error.AppLogger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * When null, showNotification uses the app icon as the large icon instead.
	 */
	Bitmap largeIcon;
	private String message = "";
	/**
	 * doInBackground runs on a worker thread. onPostExecute runs on the main thread, where it sets
	 * the shared fields and then shows the notification.
	 */
	final class PhotoLoadTask extends AsyncTask {
		private Context context;
		private GCMIntentService service;
		private Bundle extras;

		public PhotoLoadTask(Context context, Bundle extras) {
			this.service = GCMIntentService.this;
			this.context = context;
			this.extras = extras;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			// The cast succeeds because onMessage passes a real String[] to execute, and that
			// array arrives here as params.
			return downloadBitmap(((String[]) params)[0]);
		}

		@Override
		protected final void onPostExecute(Object bitmap) {
			// A failed download yields null here, which makes showNotification fall back to the
			// app icon.
			largeIcon = (Bitmap) bitmap;
			senderName = extras.getString("sender_name");
			message = extras.getString("push_msg");
			this.service.showNotification(this.context, extras);
			super.onPostExecute(bitmap);
		}
	}

	private String senderName = "";
	private String senderPhoto = null;

	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	private void showNotification(Context context, Bundle extras) {
		try {
			long when = System.currentTimeMillis();
			NotificationManager nm = (NotificationManager) context
					.getSystemService(NOTIFICATION_SERVICE);
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context);
			mBuilder.setSmallIcon(R.drawable.logo_transparent);
			// The random value from 0 to 99 is only the PendingIntent request code. Two
			// notifications that draw the same code share one PendingIntent, and
			// FLAG_UPDATE_CURRENT gives it the newer extras.
			int id = new Random().nextInt(100);
			mBuilder.setWhen(when);
			mBuilder.setContentTitle(senderName);
			// Html.fromHtml renders any markup in the pushed text instead of showing the tags.
			mBuilder.setContentText(Html.fromHtml(message));
			try {
				if (largeIcon == null)
					mBuilder.setLargeIcon(BitmapFactory.decodeResource(
							getResources(), R.drawable.icon));
				else
					mBuilder.setLargeIcon(largeIcon);
			} catch (Exception e) {
			}
			Intent intent = new Intent(context, MainActivity.class);

			intent.putExtra("data", extras);
			// CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and clears the activities
			// above it, instead of stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(pendingIntent);
			Notification notification = mBuilder.build();
			try {
				// The default notification sound is attached only when this preference reads
				// false.
				if (!MelvifenApp.getBooleanPref("enable.notification.sound")) {
					notification.sound = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			String pushMessages = extras.getString("pushID");
			String pushmsgfinish = "";
			if (extras.containsKey("push_msg2"))
				pushmsgfinish = extras.getString("push_msg2");

			// A pushID of "3" posts only when both push_msg and push_msg2 are non-empty, and every
			// other pushID always posts. The fixed id 0 means each new notification replaces the
			// last one.
			if (!pushMessages.equalsIgnoreCase("3")
					|| (!TextUtils.isEmpty(message) && !TextUtils
							.isEmpty(pushmsgfinish)))
				nm.notify(0, notification);
			if (extras == null)
				return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {

			// Maps the pushID to a broadcast: "4" to chat, "2" to lock/unlock, "6" to the
			// installed-app list (only when the premium preference is set) and "3" to the alert
			// list. Other values send none of these.
			String pushID = extras.getString("pushID");
			if (pushID.equalsIgnoreCase("4")) {
				try {
					sendBroadcast(new Intent("com.melvifen.chat.parent"));

				} catch (Exception e) {
				}
			} else if (pushID.equalsIgnoreCase("2")) {
				try {
					sendBroadcast(new Intent("com.soldebex.check.lockunlock"));
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			} else if (pushID.equalsIgnoreCase("6")) {
				try {

					if (MelvifenApp
							.getBooleanPref("com.soldebex.isprimiummember"))
						sendBroadcast(new Intent(
								"childinstalledapplist.update"));

				} catch (Exception e) {
				}
			} else if (pushID.equalsIgnoreCase("3")) {
				try {

					sendBroadcast(new Intent("alertlistupdate"));
				} catch (Exception e) {
				}

			}
			senderName = this.getString(R.string.app_name);
			senderName = extras.getString("sender_name");
			message = extras.getString("push_msg");

			// An isDeleted value of "1" additionally triggers the logout broadcast.
			if (extras.containsKey("isDeleted")) {
				String isDeleted = extras.getString("isDeleted");
				if (isDeleted.equalsIgnoreCase("1")) {
					try {
						sendBroadcast(new Intent("com.soldebex.logout"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			try {

				// Every message, whatever its pushID, is also rebroadcast with all its extras, to this
				// app alone.
				Intent intent = new Intent("com.melvifen.gcm.finish");
				intent.setPackage(getPackageName());
				intent.putExtras(extras);
				MelvifenApp.getInstance().sendBroadcast(intent);
			} catch (Exception e) {
			}
			AppLogger.debug("ParentApp", "GCM MSG :" + extras.toString());
			return;
		} catch (Exception e) {
		}

	}

	/**
	 * Both the connect and read timeouts are 30 seconds, and redirects are followed. Any failure
	 * is caught and gives null, as does a stream that BitmapFactory cannot decode.
	 */
	private static Bitmap downloadBitmap(String url) {
		Bitmap image = null;
		try {

			URL aURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			image = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return image;
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		AppLogger.log("GCMIntentService",
				"Received deleted messages notification");
		getString(R.string.gcm_deleted, total);
		// Each registration and error callback in this class ends by sending the lock/unlock
		// broadcast.
		ParentLockBroadcaster.sendLockUnlockBroadcast(context);
	}

	@Override
	public void onError(Context context, String errorId) {
		AppLogger.log("GCMIntentService", "Received error: " + errorId);
		getString(R.string.gcm_error, errorId);
		ParentLockBroadcaster.sendLockUnlockBroadcast(context);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		try {
			String pushMessages = "";
			Bundle extras = intent.getExtras();
			// A message without extras is ignored, so no notification and no broadcasts are
			// produced.
			if (extras != null) {

				pushMessages = extras.getString("pushID");
				senderName = this.getString(R.string.app_name);
				senderName = extras.getString("sender_name");
				// With a photo, the notification waits until the download finishes. Without one,
				// largeIcon is cleared so an earlier sender's photo is not reused.
				if (extras.containsKey("sender_photo")) {
					senderPhoto = extras.getString("sender_photo");
					message = extras.getString("push_msg");
					PhotoLoadTask task = new PhotoLoadTask(context, extras);
					task.execute(new String[] { this.senderPhoto });
				} else {
					message = extras.getString("push_msg");
					largeIcon = null;
					showNotification(context, extras);
				}
				AppLogger.debug("ParentApp", "GCM MSG :" + extras.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean onRecoverableError(Context context,
			String errorId) {
		AppLogger.log("GCMIntentService", "onRecoverableError Received error: "
				+ errorId);
		getString(R.string.gcm_recoverable_error, errorId);
		ParentLockBroadcaster.sendLockUnlockBroadcast(context);

		// Whether to retry is left to the base class.
		return super.onRecoverableError(context, errorId);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		// The token is saved in preferences before the server registration call.
		MelvifenApp.putStringPref("com.melvifen.gcm.device.token", registrationId);
		getString(R.string.gcm_registered);
		ParentLockBroadcaster.sendLockUnlockBroadcast(context);
		DeviceRegistrar.registerDevice(context, registrationId);

	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		getString(R.string.gcm_unregistered);
		ParentLockBroadcaster.sendLockUnlockBroadcast(context);
		// The server is asked to drop the device only if the library records it as registered
		// there; otherwise the callback is just logged.
		if (GCMRegistrar.isRegisteredOnServer(context))
			DeviceRegistrar.unregisterDevice(context, registrationId);
		else
			AppLogger
					.log("GCMIntentService", "Ignoring unregister callback");
	}
}
