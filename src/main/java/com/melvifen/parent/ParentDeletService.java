/*
 * IntentService that sends the delete request from its worker thread and acts as its own response
 * listener. Only a DELETEPARENT reply with code "1" has any effect. onError and the retry-count
 * callback ignore their responses.
 */
package com.melvifen.parent;

import android.app.IntentService;
import android.content.Intent;

import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.android.servercommunication.ServerResponse;
import com.android.servercommunication.ServerResponseListener;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Sends DELETEPARENT for the stored parent id. On code "1" it clears all preferences and
 * broadcasts "com.soldebex.logout".
 */
public class ParentDeletService extends IntentService implements
		ServerResponseListener {
	

	/**
	 * The system creates services through a public no-argument constructor; this one fixes the
	 * worker name.
	 */
	public ParentDeletService() {
		super("ParentDeletService");
		
	}
	public ParentDeletService(String name) {
		super(name);
	}

	@Override
	public void onError(RequestConfig requestConfig, ServerResponse response) {

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		// Any exception while building or starting the request is swallowed, so a failed send
		// leaves the preferences untouched.
		try {
			List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
			bodyParams.add(new BasicNameValuePair("loginuserid",
					MelvifenApp.getStringPref("com.melvifen.parentid")));
			RequestConfig config = new RequestConfig();
			config.setUrl(ParentHelper.buildActionUrl(ServerAction.DELETEPARENT));
			config.setContext(this);
			config.setRequestType(ServerAction.DELETEPARENT);
			config.setParams(ParentHelper.buildRequestParams(bodyParams));
			config.setAction(ParentHelper.getActionName(ServerAction.DELETEPARENT));
			// Passing this as the listener routes the reply back to this service's onSuccess.
			ServerRequest request = new ServerRequest(this, config, this);
			request.execute();
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onSuccess(RequestConfig requestConfig, ServerResponse response) {
		// The action name check limits the logout effect to DELETEPARENT replies.
		if(requestConfig.getAction().equalsIgnoreCase(
				ParentHelper.getActionName(ServerAction.DELETEPARENT))){
			if(ServerResponse.getResponseCode(response).equalsIgnoreCase("1")){
				  try {
					  // Preferences are cleared before the logout broadcast, so receivers already
					  // see the emptied store.
					  MelvifenApp.clearPrefs();
					  MelvifenApp.getInstance().sendBroadcast(new Intent("com.soldebex.logout"));
					} catch (Exception e) {
						
					}
				
			}
		}
	}

	@Override
	public void onSuccess(RequestConfig requestConfig, ServerResponse response, int retryCount) {

	}

}
