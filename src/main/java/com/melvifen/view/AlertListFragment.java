/*
 * Shows the parent's alerts in a list. They are fetched with a GETALERTS request when the view is
 * created and again whenever an "alertlistupdate" broadcast arrives. The reply is parsed on a
 * background thread by ParseAlertsRunnable into the shared static MainActivity.alertBeans, and
 * then refreshList runs on the UI thread and switches between the list and an empty-state layout.
 * A long click enters selection mode, in which clicks toggle alerts in selectedAlertIds and the
 * delete and cancel buttons either send DELETEALERT and reload or clear the selection. Outside
 * selection mode, a click opens one of three detail fragments chosen from flags on the alert.
 */
package com.melvifen.view;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.core.AdmobAdView;
import com.android.core.CustomFonts;
import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.android.servercommunication.ServerResponse;
import com.android.servercommunication.ServerResponseListener;
import com.melvifen.parent.BaseActivity;
import com.melvifen.parent.MainActivity;
import com.melvifen.parent.R;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.adapter.AlertAdapter;
import com.melvifen.beans.AlertBean;
import com.melvifen.beans.TagObject;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AlertListFragment extends Fragment implements OnItemClickListener, OnItemLongClickListener, ServerResponseListener
{
	private RelativeLayout emptyLayout;
	private TextView emptyTitleView;
	private TextView emptyMessageView;
	private ListView alertListView;
	/**
	 * Package-visible so AlertListActionListener and AlertListHandler can redraw it; it stays null
	 * until refreshList first sees a non-empty list.
	 */
	AlertAdapter alertAdapter;
	private AdmobAdView adView;
	private ImageButton deleteButton;
	private ImageButton cancelButton;
	private ServerRequest serverRequest;
	private ProgressDialog progressDialog;

	/**
	 * Holds one object of the form {"alert_id": id} per selected alert and becomes the DELETEALERT
	 * request body; it is created on the first long click.
	 */
	JSONArray selectedAlertIds;
	/**
	 * When true, item clicks toggle selection instead of opening a detail fragment.
	 */
	boolean selectionMode = false;
	
	private OnClickListener actionClickListener=new AlertListActionListener(this);
	private OnClickListener emptyClickListener=new EmptyClickListener(this);
	
	public AlertListFragment()
	{
		// the handler is created here but never kept
		new AlertListHandler(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		LayoutInflater lif = getActivity().getLayoutInflater();
		View view = lif.inflate(R.layout.fragment_alert_list_main, null,false);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.alert_empty_id);
		emptyTitleView = (TextView) view.findViewById(R.id.empty_title_id);
		emptyMessageView = (TextView) view.findViewById(R.id.empty_message_id);
		emptyTitleView.setTypeface(CustomFonts.getTypefaceArial());
		emptyMessageView.setTypeface(CustomFonts.getTypefaceArial());
		alertListView = (ListView) view.findViewById(R.id.alertlist);
		adView = (AdmobAdView) view.findViewById(R.id.ad_view_list_id);
		adView.initAdView(getActivity(), "ADMOB_AD_UNIT_ID_ALERT_LIST");
		deleteButton = (ImageButton) view.findViewById(R.id.alert_delete_button_id);
		cancelButton = (ImageButton) view.findViewById(R.id.alert_cancel_button_id);
		// The fetch starts before the view is returned; the list is filled only when the reply
		// arrives and refreshList runs.
		loadAlerts();
		return view;
	}
	
	/**
	 * Shows the progress dialog and starts a GETALERTS request with the stored session and parent
	 * ids. This fragment is the listener, so the reply arrives in onSuccess or onError, which
	 * close the dialog. The serverRequest field keeps only the latest request.
	 */
	private void loadAlerts()
	{
		showProgress();
			List<BasicNameValuePair> pairList = new ArrayList<BasicNameValuePair>();
			pairList.add(new BasicNameValuePair("sessionId",MelvifenApp.getStringPref("com.soldebex.sessionid")));
			pairList.add(new BasicNameValuePair("loginuserid",MelvifenApp.getStringPref("com.melvifen.parentid")));
			RequestConfig requestConfig = new RequestConfig();
			String url = ParentHelper.buildActionUrl(ServerAction.GETALERTS);
			requestConfig.setUrl(url);
			requestConfig.setContext(getActivity());
			requestConfig.setRequestType(ServerAction.GETALERTS);
			requestConfig.setParams(ParentHelper.buildRequestParams(pairList));
			requestConfig.setAction(ParentHelper.getActionName(ServerAction.GETALERTS));
			serverRequest = new ServerRequest(getActivity(), requestConfig, this);
			serverRequest.execute();	
	}
	
	final void refreshList()
	{
	    // Reads the shared MainActivity.alertBeans, so it must run on the UI thread after that
	    // list is set. With an empty list, the previous adapter is kept but hidden. A non-empty
	    // list gets a new adapter, and both click listeners are set again.
	    if(MainActivity.alertBeans.size() == 0)
	    {
	    	emptyLayout.setVisibility(View.VISIBLE);
	    	alertListView.setVisibility(View.GONE);
	    }
	    else
	    {
	    	emptyLayout.setVisibility(View.GONE);
	    	alertListView.setVisibility(View.VISIBLE);
	    	alertAdapter = new AlertAdapter(getActivity(),MainActivity.alertBeans,emptyClickListener);
	    	alertListView.setAdapter(alertAdapter);
			alertListView.setOnItemClickListener(this);
			alertListView.setOnItemLongClickListener(this);
	    }
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		if(adView!=null)
			adView.onResume();
		// Redraws from whatever alertBeans already holds, without a new server call; the fetch
		// started in onCreateView refreshes again when it completes.
		refreshList();
	}

	@Override
	public void onError(RequestConfig requestConfig, ServerResponse serverResponse)
	{
		// The dialog closes first, so it is gone even if reading the error message throws and no
		// toast appears.
		hideProgress();
		try
		{
			BaseActivity.showCustomToast(serverResponse.error.message);
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * This overload only closes the progress dialog and reads nothing from the response.
	 */
	@Override
	public void onSuccess(RequestConfig requestConfig, ServerResponse serverResponse, int retryCount)
	{
		hideProgress();
	}

	@Override
	public void onSuccess(RequestConfig requestConfig, ServerResponse serverResponse)
	{
		if (requestConfig.getAction().equalsIgnoreCase(ParentHelper.getActionName(ServerAction.GETALERTS)))
		{
			// Code "1" hands the body to a worker thread for parsing, and that runnable posts the
			// refresh back. Code "0" empties the shared list so the empty layout shows. Any other
			// code leaves the list as it was.
			if (ServerResponse.getResponseCode(serverResponse).equalsIgnoreCase("1"))
			{
			    Thread t=new Thread(new ParseAlertsRunnable(this, serverResponse));
				t.start();
			}
			else if (ServerResponse.getResponseCode(serverResponse).equalsIgnoreCase("0"))
			{
				MainActivity.alertBeans.clear();
				refreshListOnUiThread();
			}
		}
		else if(requestConfig.getAction().equalsIgnoreCase(ParentHelper.getActionName(ServerAction.DELETEALERT)))
		{
			if (ServerResponse.getResponseCode(serverResponse).equalsIgnoreCase("1"))
			{
				// After a successful delete the list is fetched from the server again rather than
				// edited locally, and the selection ends. The reload's dialog stays until its reply.
				selectionMode = false;
				selectedAlertIds = new JSONArray();
				loadAlerts();
				hideActionButtons();
				return;
			}
		}
		// Reached for every reply except a successful delete, including the parse path above, so
		// the dialog closes before parsing finishes.
		hideProgress();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// Each row's name view carries a TagObject: tagObject is the row's AlertBean and
		// objectIndex its position, which selectAlert uses.
		TagObject tag = (TagObject) view.findViewById(R.id.tv_alert_name).getTag();
		AlertBean alert = (AlertBean) tag.tagObject;
		if (selectionMode)
		{
			if (alert.isSelected())
			{
				try
				{
					// Deselecting rebuilds selectedAlertIds without any entry whose alert_id
					// matches this alert (compared ignoring case), then leaves selection mode once
					// none remain. Example: [{alert_id:"7"},{alert_id:"9"}] minus 7 gives
					// [{alert_id:"9"}].
					int index = MainActivity.alertBeans.indexOf(alert);
					MainActivity.alertBeans.get(index).setSelected(false);
					alertAdapter.notifyDataSetChanged();
					JSONArray tempJson = new JSONArray();
					for (int i = 0; i < selectedAlertIds.length(); i++)
					{
						JSONObject tempJsonObject = selectedAlertIds.getJSONObject(i);
						if (!tempJsonObject.getString("alert_id").equalsIgnoreCase(alert.getAlertId()))
						{
							tempJson.put(tempJsonObject);
						}
					}
					selectedAlertIds = new JSONArray();
					selectedAlertIds = tempJson;
					if (selectedAlertIds.length() == 0)
					{
						hideActionButtons();
						selectionMode = false;
					}
					return;
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				selectAlert(tag.objectIndex, alert);
			}
		}
		else
		{
			if (alert != null)
			{
				try
				{
					FragmentTransaction ft = null;

					android.support.v4.app.Fragment fragment = null;

					Bundle args = new Bundle();
					String fullname = alert.getName();
					if (!TextUtils.isEmpty(alert.getLastname()))
					{
						fullname = fullname + " " + alert.getLastname();
					}
					args.putString("first_name", fullname);
					args.putString("child_id", alert.getId());
					args.putString("image", alert.getImageUrlFull());
					args.putString("alert_type", alert.getAlertType());
					args.putString("alert_id", alert.getAlertId());
					args.putString("alert_title", alert.getAlertMsgShort());
					args.putString("alert_msg", alert.getAlertMsgDetails());
					args.putString("added_date", alert.getAlertTime());
					args.putString("mark_read", alert.getAlertIsReaded());
					args.putString("lock_status", alert.getLock_status());
					args.putString("childAppIcon", alert.getChildAppIcon());
					args.putString("appLockStatus", alert.getAppLockStatus());
					args.putString("appName", alert.getAppName());
					args.putString("appPackageName", alert.getAppPackageName());
					args.putString("alert_msg2", alert.getAlert_msg2());
					args.putString("alert_avtivity", alert.getAlert_activity());

					// The delete flag is checked first, so it wins when both flags are "1". An
					// app-usage flag of "1" opens AppUsageAlertFragment, and any other combination
					// opens AppAlertDetailFragment. All three get the same bundle.
					if (alert.getIsAlertTypeDelete().equalsIgnoreCase("1"))
					{
						fragment = new AlertDetailFragment();
					}
					else if(alert.getIsAlertTypeAppUsage().equalsIgnoreCase("1"))
				   {
					fragment=new AppUsageAlertFragment();
				     }
					else
					{
						fragment = new AppAlertDetailFragment();
					}
					fragment.setArguments(args);
					ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.content_frame, fragment);
					ft.commit();
				} catch (Exception exc)
				{
					exc.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Removes the bean and reinserts it at index, the row position from its tag, so it takes that
	 * slot. It then marks the bean selected, redraws, and appends {"alert_id": id} to
	 * selectedAlertIds.
	 */
	private void selectAlert(int index, AlertBean bean)
	{
		try
		{
			MainActivity.alertBeans.remove(bean);
			bean.setSelected(true);
			MainActivity.alertBeans.add(index, bean);
			alertAdapter.notifyDataSetChanged();
			JSONObject tempJsonObject = new JSONObject();
			tempJsonObject.put("alert_id", bean.getAlertId());
			selectedAlertIds.put(tempJsonObject);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	final void hideActionButtons()
	{
		deleteButton.setVisibility(ImageButton.GONE);
		cancelButton.setVisibility(ImageButton.GONE);
	}
	
	final void refreshListOnUiThread()
	{
		try
		{
			// Called from the parse thread; runOnUiThread posts refreshList to the main thread. If
			// the fragment is detached, getActivity returns null, the exception is printed, and no
			// refresh happens.
			getActivity().runOnUiThread(new RefreshAlertListRunnable(this));
		} catch (Exception exc)
		{
			exc.printStackTrace();
		}
	}
	
	final void showProgress()
	{
		// The dialog is created once and reused, so repeated calls show the same dialog.
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getString(R.string.dialog_message));
		}
		progressDialog.show();
	}
	
	private void hideProgress()
	{	
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// Both buttons are shown and wired whether or not the row has a tag; selection mode starts
		// only when it does.
		if (selectedAlertIds == null)
		{
			selectedAlertIds = new JSONArray();
		}
		deleteButton.setVisibility(ImageButton.VISIBLE);
		cancelButton.setVisibility(ImageButton.VISIBLE);
		deleteButton.setOnClickListener(actionClickListener);
		cancelButton.setOnClickListener(actionClickListener);

		try
		{
			TagObject tag = (TagObject) view.findViewById(R.id.tv_alert_name).getTag();
			if (tag != null)
			{
				selectionMode = true;
				AlertBean alert = (AlertBean) tag.tagObject;
				selectAlert(tag.objectIndex, alert);
			}

		} catch (Exception exc)
		{
			exc.printStackTrace();
		}
		// Returning true consumes the long click, so the list does not also deliver it as an item
		// click.
		return true;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Pairs with unregisterReceiver in onDestroy; any "alertlistupdate" broadcast in between
		// triggers loadAlerts.
		getActivity().registerReceiver(alertsReceiver, new IntentFilter("alertlistupdate"));
	}

	/**
	 * Loads the alerts again when a pushed alert arrives.
	 */
	final class AlertsUpdateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			loadAlerts();
		}
	}

	private final BroadcastReceiver alertsReceiver = new AlertsUpdateReceiver();

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		getActivity().unregisterReceiver(alertsReceiver);
		if(adView!=null)
			adView.onDestroy();
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		if(adView!=null)
			adView.onPause();
	}		
}
