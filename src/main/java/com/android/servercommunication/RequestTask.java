package com.android.servercommunication;

import android.os.AsyncTask;
import android.os.Handler;

import com.melvifen.error.AppLogger;
import com.melvifen.error.BaseException;
import com.melvifen.error.MelviFenException;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

/**
 * Runs one ServerRequest off the UI thread and hands the ServerResponse back through ResultPoster.
 */
final class RequestTask extends AsyncTask {
	ServerRequest sender;
	
	private RequestTask(ServerRequest sender) {
		this.sender = sender;
	}

	RequestTask(ServerRequest sender, byte unused) {
		this(sender);
	}
	
	protected final Object doInBackground(Object... params) {
		ServerResponse serverresponse;
		AppLogger.log("ReqResHandler", "doInBackground");
		
		// Each failure becomes a response with a null body and an error from resources, so
		// onPostExecute always receives a response object.
		try {
			serverresponse = ServerRequest.postRequest(sender.request);
		} catch(IOException e) {
			e.printStackTrace();
			MelviFenException baseexception = new MelviFenException(sender.request.getContext().getString(2131492946));
			serverresponse = new ServerResponse((ServerRequest) null, baseexception);
		} catch(TimeoutException e) {
			e.printStackTrace();
			AppLogger.log("ReqResHandler", "TimeoutException:success");
			BaseException baseexception1 = new BaseException(sender.request.getContext().getString(2131492949));
			serverresponse = new ServerResponse((ServerRequest) null, baseexception1);
		} catch(BaseException panoramicError) {
			AppLogger.log("ReqResHandler", "doInBackground:PanoramicError");
			MelviFenException baseexception2 = new MelviFenException(sender.request.getContext().getString(2131492947));
			serverresponse = new ServerResponse((ServerRequest) null, baseexception2);
		}
		
		return serverresponse;
	}

	protected final void onPostExecute(Object obj) {
		ServerResponse serverresponse = (ServerResponse) obj;
		super.onPostExecute(serverresponse);
		try {
			// onPostExecute runs on the UI thread, so this Handler binds to that looper and the
			// callback runs on a later pass of the loop.
			Handler handler = new Handler();
			handler.post(new ResultPoster(this, serverresponse));
		} catch (Exception e) {
			return;
		}
	}

}
