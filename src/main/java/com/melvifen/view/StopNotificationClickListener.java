/*
 * Handles the alert detail's action button by posting a stop-notification request with the alert's
 * child id as child_id. The request is stored in the fragment's webTask, and the fragment is its
 * response listener, so the fragment's onSuccess goes back when the action matches. Any exception,
 * including a null alert before onResume has set it, is swallowed and no request is sent.
 */
package com.melvifen.view;

import android.view.View;

import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class StopNotificationClickListener implements View.OnClickListener {

	private AlertDetailFragment fragment;

	StopNotificationClickListener(AlertDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair(
					"child_id", fragment.alert.getId()));
			
			RequestConfig config = new RequestConfig();
			config.setUrl(ParentHelper.buildActionUrl(ServerAction.CHILDSTOPNOTIFICATION));
			config.setContext(fragment.getActivity());
			config.setRequestType(ServerAction.CHILDSTOPNOTIFICATION);

			config.setParams(ParentHelper.buildRequestParams(params));
			config.setAction(ParentHelper.getActionName(ServerAction.CHILDSTOPNOTIFICATION));
			fragment.webTask = new ServerRequest(fragment.getActivity(), config, fragment);
			fragment.webTask.execute();
		} catch (Exception e) {
			
		}
	}

}
