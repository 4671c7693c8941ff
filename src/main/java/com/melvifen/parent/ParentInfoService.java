/*
 * Refreshes the parent profile from the server and may renew the subscription. onHandleIntent
 * sends PARENTINFORMATION only when both the stored parent id and session id exist. This service
 * is the listener for both of its request kinds, and onSuccess tells them apart by action name. A
 * profile with remainingDays "0" or negative and payment method "2" triggers an ADDSUBSCRIPTION
 * request. A successful ADDSUBSCRIPTION reply sets the premium flag, stores remainingDays and
 * clears the pending flag. Errors and retry callbacks are ignored.
 */
package com.melvifen.parent;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.android.servercommunication.ServerResponse;
import com.android.servercommunication.ServerResponseListener;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ParentInfoService extends IntentService implements
		ServerResponseListener {
	

	/**
	 * Public no-argument constructor used when the system creates the service; it names the worker
	 * thread.
	 */
	public ParentInfoService() {
		super("ParentInfoService");
		
	}
	public ParentInfoService(String name) {
		super(name);
	}

	@Override
	public void onError(RequestConfig requestConfig, ServerResponse response) {

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		try {
			List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
			String parentId = MelvifenApp
					.getStringPref("com.melvifen.parentid");
			String sessionId = MelvifenApp
					.getStringPref("com.soldebex.sessionid");
			// Both ids must be non-empty, for example after login stored them; after preferences
			// are cleared nothing is sent.
			if(!TextUtils.isEmpty(parentId) && !TextUtils.isEmpty(sessionId)){
				bodyParams.add(new BasicNameValuePair("loginuserid",parentId));
			bodyParams.add(new BasicNameValuePair("sessionId", sessionId));
			RequestConfig config = new RequestConfig();
			config.setUrl(ParentHelper
					.buildActionUrl(ServerAction.PARENTINFORMATION));
			config.setContext(this);
			config.setRequestType(ServerAction.PARENTINFORMATION);
			config.setParams(ParentHelper.buildRequestParams(bodyParams));
			config.setAction(ParentHelper
					.getActionName(ServerAction.PARENTINFORMATION));
			// The same listener receives the later ADDSUBSCRIPTION reply, so onSuccess dispatches
			// on the action name.
			ServerRequest request = new ServerRequest(this, config, this);
			request.execute();
			}
			} catch (Exception e) {
			
		}
	}

	@Override
	public void onSuccess(RequestConfig requestConfig, ServerResponse response) {
		if (requestConfig.getAction().equalsIgnoreCase(
				ParentHelper.getActionName(ServerAction.PARENTINFORMATION))) {
			if (ServerResponse.getResponseCode(response)
					.equalsIgnoreCase("1")) {
				JSONObject object = null;
				try {
					// Here "data" is an array and only its first element is saved; if it is
					// missing, the method returns before the subscription check.
					object = response.body.getJSONArray("data").getJSONObject(0);
					ServerRequest.saveParentProfile(object);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				try {
					// optString gives "" for missing keys, which matches neither test. Example:
					// remainingDays "0" or "-3" with payment_method "2" sends the renewal, while
					// "5" or payment_method "1" does not.
					String val = object.optString("remainingDays");
					String payemnt_method = object.optString("payment_method");

					if ((val.equalsIgnoreCase("0") || val.contains("-"))
							&& payemnt_method.equalsIgnoreCase("2")) {
						List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
						bodyParams.add(new BasicNameValuePair("sessionId",
								MelvifenApp
										.getStringPref("com.soldebex.sessionid")));
						bodyParams.add(new BasicNameValuePair("loginuserid",
								MelvifenApp
										.getStringPref("com.melvifen.parentid")));
						// The renewal date is taken from the stored "subscriptin_time" preference
						// as it stands.
						String date = MelvifenApp
								.getStringPref("subscriptin_time");
						bodyParams.add(new BasicNameValuePair("date", date));

						RequestConfig config = new RequestConfig();
						config.setUrl(ParentHelper
								.buildActionUrl(ServerAction.ADDSUBSCRIPTION));
						config.setContext(this);
						config.setRequestType(ServerAction.ADDSUBSCRIPTION);
						config.setParams(ParentHelper
								.buildRequestParams(bodyParams));
						config.setAction(ParentHelper
								.getActionName(ServerAction.ADDSUBSCRIPTION));
						ServerRequest request = new ServerRequest(this, config,
								this);
						request.execute();

					}
				} catch (Exception e) {

				}

			}
		} else if (requestConfig.getAction().equalsIgnoreCase(
				ParentHelper.getActionName(ServerAction.ADDSUBSCRIPTION))) {
			// On code "1" the premium flag is set first. If "remainingDays" is missing, getString
			// throws and the pending flag keeps its old value.
			if (ServerResponse.getResponseCode(response)
					.equalsIgnoreCase("1")) {
				try {

					MelvifenApp.putBooleanPref(
							"com.soldebex.isprimiummember", true);
					MelvifenApp.putStringPref("remainingDays",
							response.body.getString("remainingDays"));
					MelvifenApp.putBooleanPref(
							"com.soldebex.ispanding", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onSuccess(RequestConfig requestConfig, ServerResponse response, int retryCount) {

	}

}
