/*
 * Handles clicks on the two action buttons that appear while an AlertListFragment is in selection
 * mode. The delete button sends the fragment's collected selectedAlertIds as the body of a
 * DELETEALERT request, with the session and parent ids as parameters, and the fragment handles the
 * reply. Any other view id acts as cancel: it clears the selection state in the fragment and in
 * the shared MainActivity.alertBeans list and hides the buttons.
 */
package com.melvifen.view;

import android.view.View;
import android.view.View.OnClickListener;

import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.melvifen.parent.MainActivity;
import com.melvifen.parent.R;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

final class AlertListActionListener implements OnClickListener
{
	private AlertListFragment alertFragment;
	
	AlertListActionListener(AlertListFragment fragment)
	{
		alertFragment=fragment;
	}
	@Override
	public void onClick(View view) 
	{
		final int id=view.getId();
		if(id==R.id.alert_delete_button_id)
		{
			// With nothing selected, delete does nothing, so no empty request is sent and no
			// progress dialog is shown.
			if(alertFragment.selectedAlertIds!=null && alertFragment.selectedAlertIds.length()>0)
			{
				alertFragment.showProgress();
				List<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();
				pairList.add(new BasicNameValuePair("sessionId", MelvifenApp.getStringPref("com.soldebex.sessionid")));
				pairList.add(new BasicNameValuePair("loginuserid", MelvifenApp.getStringPref("com.melvifen.parentid")));
				RequestConfig requestConfig = new RequestConfig();
				String url = ParentHelper.buildActionUrl(ServerAction.DELETEALERT);
				requestConfig.setUrl(url);
				requestConfig.setContext(alertFragment.getActivity());
				requestConfig.setBody(alertFragment.selectedAlertIds);
				requestConfig.setRequestType(ServerAction.DELETEALERT);
				requestConfig.setParams(ParentHelper.buildRequestParams(pairList));
				requestConfig.setAction(ParentHelper.getActionName(ServerAction.DELETEALERT));
				ServerRequest serverRequest = new ServerRequest(alertFragment.getActivity(), requestConfig, alertFragment);
				serverRequest.execute();
			}
		}				

		else 
		{
			// Clears the selected flag on every entry except those whose isEmptyChld is true.
			alertFragment.selectionMode = false;
			for(int i=0;i<MainActivity.alertBeans.size();i++)
			{
				if(!MainActivity.alertBeans.get(i).isEmptyChld())
				   MainActivity.alertBeans.get(i).setSelected(false);
			}
			// The array is replaced only when it already exists, so a null selectedAlertIds stays
			// null until the next long click creates one.
			if(alertFragment.selectedAlertIds!=null)
			alertFragment.selectedAlertIds=new JSONArray();
			alertFragment.alertAdapter.notifyDataSetChanged();
			alertFragment.hideActionButtons();
		}
	}

}
