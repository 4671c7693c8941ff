/*
 * Sends the IWILLBECHECK request to the server when the confirm button of an AppUsageAlertFragment
 * is clicked. It reads the child id from the fragment's current alert and the parent id from
 * stored preferences, then builds a RequestConfig for that action. The new ServerRequest is stored
 * back in the fragment's serverRequest field before it runs, and the fragment receives the reply
 * through its ServerResponseListener methods.
 */
package com.melvifen.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class AlertDetailConfirmListener implements OnClickListener
{
	private AppUsageAlertFragment appUsageFragment;
	
	AlertDetailConfirmListener(AppUsageAlertFragment appUsageFragment)
	{
		this.appUsageFragment=appUsageFragment;
	}
	@Override
	public void onClick(View view) 
	{
		 try
		 {
	        	List<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();
	    	 	// The fragment fills alert in onResume; if alert is still null, this line throws,
	    	 	// the catch below swallows it, and the click sends nothing.
	    	 	pairList.add(new BasicNameValuePair("child_id",appUsageFragment.alert.getId()));
	    	 	pairList.add(new BasicNameValuePair("parent_id",MelvifenApp.getStringPref("com.melvifen.parentid")));
				RequestConfig requestConfig = new RequestConfig();
				String url = ParentHelper.buildActionUrl(ServerAction.IWILLBECHECK);
				requestConfig.setUrl(url);
				requestConfig.setContext(appUsageFragment.getActivity());
				requestConfig.setRequestType(ServerAction.IWILLBECHECK);
				requestConfig.setParams(ParentHelper.buildRequestParams(pairList));
				requestConfig.setAction(ParentHelper.getActionName(ServerAction.IWILLBECHECK));
				appUsageFragment.serverRequest = new ServerRequest(appUsageFragment.getActivity(), requestConfig, appUsageFragment);
				appUsageFragment.serverRequest.execute();
		 } catch (Exception exc)
		 {
			 
		 }
	}

}
