/*
 * Handler that, on any message, stores premium status with "365" remaining days in preferences,
 * shows the fragment's progress dialog and sends an add-subscription request with the session id,
 * user id and stored subscription date. The reply reaches the fragment's onSuccess, which on code
 * "1" overwrites the remaining days with the server's value and clears the pending-purchase flag;
 * the view is redrawn whatever the code.
 */
package com.melvifen.view;

import android.os.Handler;
import android.os.Message;

import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.melvifen.util.ParentHelper;
import com.melvifen.parent.MelvifenApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class PremiumTrialHandler extends Handler {
	PremiumTrialHandler(ParentSubscriptionFragment fragment) {
		this.owner = fragment;
	}

	private ParentSubscriptionFragment owner;

	@Override
	public final void handleMessage(Message msg) {
		MelvifenApp.putBooleanPref("com.soldebex.isprimiummember", true);
		MelvifenApp.putStringPref("remainingDays", "365");
		this.owner.showProgressDialog();
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sessionId", MelvifenApp
				.getStringPref("com.soldebex.sessionid")));
		params.add(new BasicNameValuePair("loginuserid", MelvifenApp
				.getStringPref("com.melvifen.parentid")));
		String dateSubscription = MelvifenApp.getStringPref("subscriptin_time");
		params.add(new BasicNameValuePair("date", dateSubscription));
		RequestConfig config = new RequestConfig();
		config.setUrl(ParentHelper.buildActionUrl(ServerAction.ADDSUBSCRIPTION));
		config.setContext(this.owner.getActivity());
		config.setRequestType(ServerAction.ADDSUBSCRIPTION);
		this.owner.getActivity();
		config.setParams(ParentHelper.buildRequestParams(params));
		config.setAction(ParentHelper
				.getActionName(ServerAction.ADDSUBSCRIPTION));
		// Kept on the fragment as its current serverRequest, the same field the redeem listener
		// uses.
		this.owner.serverRequest = new ServerRequest(
				this.owner.getActivity(), config, this.owner);
		this.owner.serverRequest.execute();
	}
}
