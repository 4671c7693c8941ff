/*
 * Sends the app status change request when the alert's action button is tapped. The button is
 * first swapped for the progress bar. The fragment's appLockArray becomes the request body, and
 * the reply comes back to the fragment's onSuccess or onError, which restore or replace the
 * button.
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

final class ChangeAppStatusListener implements View.OnClickListener
{
	private AppAlertDetailFragment fragment;
	
	ChangeAppStatusListener(AppAlertDetailFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
    public void onClick(View view) {
        try {
        	// Hiding the button first means it cannot be tapped again while this request is
        	// running.
        	fragment.actionButton.setVisibility(View.GONE);
        	fragment.progressBar.setVisibility(View.VISIBLE);

            List<BasicNameValuePair> requestParams = new ArrayList<BasicNameValuePair>();

			// The child id goes in the parameters, separate from the JSON body that names the
			// package and its lock status.
			requestParams
					.add(new BasicNameValuePair("child_id",
							fragment.alert.getId()));

			// create request configuration
			RequestConfig requestConfig = new RequestConfig();

            requestConfig.setUrl(ParentHelper.buildActionUrl(ServerAction.CHANGECHILDAPPSTATUSBYPARENT));
            requestConfig.setContext(fragment.getActivity());
            // This is the array onResume filled for a locked website alert, holding one entry with
            // lockstatus "0".
            requestConfig.setBody(fragment.appLockArray);
            requestConfig.setRequestType(ServerAction.CHANGECHILDAPPSTATUSBYPARENT);

            requestConfig.setParams(ParentHelper.buildRequestParams(requestParams));

            requestConfig.setAction(ParentHelper.getActionName(ServerAction.CHANGECHILDAPPSTATUSBYPARENT));
            // The fragment is the response listener, so onSuccess there checks this request's
            // action name.
            fragment.pendingTask = new ServerRequest(fragment.getActivity(), requestConfig, fragment);
            fragment.pendingTask.execute();


		} catch (Exception e) {

		}
	}

}
