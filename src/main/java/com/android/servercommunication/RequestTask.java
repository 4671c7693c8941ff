/*
 * Runs one request off the main thread. doInBackground calls ServerRequest.postRequest with the
 * sender's config and turns each caught failure into a ServerResponse that has an error and no
 * body. onPostExecute then posts a ResultPoster, which passes the response to the sender's
 * callback.
 */
package com.android.servercommunication;

import android.os.AsyncTask;
import android.os.Handler;

import com.melvifen.error.AppLogger;
import com.melvifen.error.BaseException;
import com.melvifen.error.MelviFenException;
import com.melvifen.parent.R;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

final class RequestTask extends AsyncTask {
	ServerRequest sender;
	
	RequestTask(ServerRequest sender) {
		this.sender = sender;
	}
	
	/**
	 * Each failure kind maps to a localised message read through the config's context, so the
	 * context must have been set before execution.
	 */
	protected final Object doInBackground(Object... params) {
		ServerResponse serverresponse;
		AppLogger.log("ReqResHandler", "doInBackground");
		
		try {
			serverresponse = ServerRequest.postRequest(sender.request);
		} catch(IOException e) {
			e.printStackTrace();
			serverresponse = new ServerResponse((ServerRequest) null, new MelviFenException(sender.request.getContext().getString(R.string.error_network)));
		} catch(TimeoutException e) {
			e.printStackTrace();
			AppLogger.log("ReqResHandler", "TimeoutException:success");
			// Unlike the other two branches, a timeout is wrapped as a plain BaseException.
			serverresponse = new ServerResponse((ServerRequest) null, new BaseException(sender.request.getContext().getString(R.string.error_timeout)));
		} catch(BaseException e) {
			AppLogger.log("ReqResHandler", "doInBackground:PanoramicError");
			serverresponse = new ServerResponse((ServerRequest) null, new MelviFenException(sender.request.getContext().getString(R.string.error_server)));
		}
		
		return serverresponse;
	}

	protected final void onPostExecute(Object obj) {
		super.onPostExecute(obj);
		try {
			// Posting through a new Handler defers the callback to a later pass of the current
			// thread's looper. Any exception while posting is swallowed, and then no callback
			// runs.
			new Handler().post(new ResultPoster(this, (ServerResponse) obj));
		} catch (Exception e) {
			return;
		}
	}

}
