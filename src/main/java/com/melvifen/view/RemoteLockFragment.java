/*
 * Lists children and their installed apps for remote locking. getChildAppsDetails shows a progress
 * dialog and sends a child-app-details request built from the stored session and parent id
 * preferences. onSuccess saves the reply body in the childinstalledapplist preference, and
 * getLockList parses that preference into listofInstalledApps. The list appears only for premium
 * members with at least one parsed child; otherwise the not-subscribed layout appears. Tapping a
 * child with apps opens LockUnlockAppActivity for result 100. That result, an update broadcast or
 * tapping a child without apps each trigger a refetch.
 */
package com.melvifen.view;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.google.gson.JsonSyntaxException;
import com.melvifen.parent.BaseActivity;
import com.melvifen.parent.R;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.adapter.InstalledAppsAdapter;
import com.melvifen.beans.InstalledAppsUserBean;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class RemoteLockFragment extends Fragment implements
		AdapterView.OnItemClickListener, ServerResponseListener {
	/**
	 * Holds the latest request; each fetch overwrites it.
	 */
	ServerRequest serverRequest;

	RelativeLayout unsubscribeLayout;

	TextView tvMsgTitel, tvMsgDetails;

	ListView childAppList;

	InstalledAppsAdapter lockAdapter;

	/**
	 * Replaced in getLockList by each successful parse. onItemClick indexes it by list position,
	 * and the adapter shows the same list.
	 */
	List<InstalledAppsUserBean> listofInstalledApps = new ArrayList<InstalledAppsUserBean>();

	private ChildAppsUpdateReceiver mUpdateAppStatus;
	AdmobAdView adView;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 100 matches the launch in onItemClick; the list is refetched whatever resultCode
		// says.
		if (requestCode == 100) {
			getChildAppsDetails();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.lock_unlock_fragment, null, false);
		unsubscribeLayout = (RelativeLayout) view
				.findViewById(R.id.rlNotSubscribed);
		tvMsgTitel = (TextView) view.findViewById(R.id.tvMsgTitel);
		tvMsgDetails = (TextView) view.findViewById(R.id.tvMsgDetails);

		setTypeface();

		childAppList = (ListView) view.findViewById(R.id.lvChildApps);
		adView = (AdmobAdView) view.findViewById(R.id.admob_ad);
		adView.initAdView(getActivity(), "REMOTE_LOCK_AD_UNIT_ID");
		// The fetch starts here and runs asynchronously. onViewCreated then shows whatever the
		// previous fetch stored, and the new data replaces it when onSuccess runs.
		getChildAppsDetails();

		// Every broadcast with this action triggers a new fetch until onDestroy unregisters the
		// receiver; a new view replaces the last view's receiver.
		if (mUpdateAppStatus != null)
			getActivity().unregisterReceiver(mUpdateAppStatus);
		mUpdateAppStatus = new ChildAppsUpdateReceiver();
		getActivity().registerReceiver(mUpdateAppStatus,
				new IntentFilter("childinstalledapplist.update"));

		return view;
	}

	public void getChildAppsDetails() {

		// The dialog shown here is hidden by onSuccess, onError or onDestroy.
		showDialog();
		List<BasicNameValuePair> params;
		params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair(
				"sessionId", MelvifenApp.getStringPref(
						"com.soldebex.sessionid")));
		params.add(new BasicNameValuePair("loginuserid", MelvifenApp
				.getStringPref("com.melvifen.parentid")));

		RequestConfig config = new RequestConfig();
		config.setUrl(ParentHelper
				.buildActionUrl(ServerAction.CHILDAPPDETAILS));
		config.setContext(getActivity());
		config.setRequestType(ServerAction.CHILDAPPDETAILS);

		config.setParams(ParentHelper.buildRequestParams(params));
		config.setAction(ParentHelper
				.getActionName(ServerAction.CHILDAPPDETAILS));
		// This fragment is the response listener, so replies arrive in onSuccess or onError.
		serverRequest = new ServerRequest(getActivity(), config, this);
		serverRequest.execute();
	}

	private void setTypeface() {

		tvMsgTitel.setTypeface(CustomFonts.getTypefaceArial());
		tvMsgDetails.setTypeface(CustomFonts.getTypefaceArial());
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.onDestroy();
		}
		// Hiding the dialog on destroy keeps it from outliving the fragment while a request is
		// pending.
		hideDialog();
		// Unregistering can throw, for example when getActivity returns null; the catch only logs
		// it.
		try {
			if (mUpdateAppStatus != null) {
				getActivity().unregisterReceiver(mUpdateAppStatus);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onError(RequestConfig config, ServerResponse errorResponse) {
		hideDialog();
		try {
			BaseActivity.showCustomToast(errorResponse.error.body);
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		try {
			// A child with at least one app opens LockUnlockAppActivity with its name, apps and
			// id; a child with no apps triggers a fresh fetch instead.
			InstalledAppsUserBean bean = listofInstalledApps.get(position);
			if (bean.getApps() != null && bean.getApps().size() > 0) {
				Intent intent = new Intent(getActivity(),
						LockUnlockAppActivity.class);
				intent.putExtra("childname",
						bean.getFullName());
				intent.putExtra("childapps",
						bean.getApps());
				intent.putExtra("childid", bean.getChild_Id());
				startActivityForResult(intent, 100);
			} else
				getChildAppsDetails();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An inner class, so each broadcast calls getChildAppsDetails on this fragment.
	 */
	final class ChildAppsUpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			getChildAppsDetails();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adView != null) {
			adView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.onResume();
		}
	}

	@Override
	public void onSuccess(RequestConfig config, ServerResponse response) {
		try {
			if (config.getAction().equalsIgnoreCase(
					ParentHelper.getActionName(ServerAction.CHILDAPPDETAILS))) {
				// Any body containing No record stores an empty string instead of the reply;
				// getLockList then parses whatever was stored.
				if (response.body.toString().contains("No record"))
					MelvifenApp.putStringPref(
							"childinstalledapplist", "");
				else
					MelvifenApp
							.putStringPref(
									"childinstalledapplist",
									response.body.toString());
				getLockList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Outside the try, so the dialog closes even when storing or parsing fails.
		hideDialog();
	}

	@Override
	public void onSuccess(RequestConfig config, ServerResponse response,
			int actionId) {
		// Only closes the dialog.
		hideDialog();
	}

	ProgressDialog mDialog;

	private void showDialog() {
		// One dialog is created lazily and reused across fetches; touching outside it does not
		// dismiss it.
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setMessage(getString(R.string.loading_message));
		}
		mDialog.show();
	}

	private void hideDialog() {
		// The isShowing check makes repeated calls harmless.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	final void getLockList() {
		// Non-premium users always get the not-subscribed layout, whatever data is stored.
		if (MelvifenApp
				.getBooleanPref("com.soldebex.isprimiummember")) {

			String jsonData = MelvifenApp
					.getStringPref("childinstalledapplist");

			try {
				listofInstalledApps = ServerRequest.parseChildAppUsers(jsonData);
				if (listofInstalledApps != null && listofInstalledApps.size()>0) {
					// The item click listener is set only here, so taps work only once a non-empty
					// list has been shown.
					lockAdapter = new InstalledAppsAdapter(getActivity(),listofInstalledApps);
					childAppList.setAdapter(lockAdapter);
					childAppList.setOnItemClickListener(this);
					unsubscribeLayout.setVisibility(View.GONE);
					childAppList.setVisibility(View.VISIBLE);
				}
				else{
					unsubscribeLayout.setVisibility(View.VISIBLE);
					childAppList.setVisibility(View.GONE);					
				}
			} catch (JsonSyntaxException e) {
				unsubscribeLayout.setVisibility(View.VISIBLE);
				childAppList.setVisibility(View.GONE);
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
				unsubscribeLayout.setVisibility(View.VISIBLE);
				childAppList.setVisibility(View.GONE);
			}
		} else {
			unsubscribeLayout.setVisibility(View.VISIBLE);
			childAppList.setVisibility(View.GONE);
		}
	}

	private int longPressedItemId = -1;
	boolean isItemLongClick = false;
	Handler handler = new RemoteLockNoopHandler(this);
	/**
	 * Each call starts a new thread running RemoteLockDataRunnable with this fragment and the
	 * response.
	 */
	private void parshData(JSONObject response) {

		Thread thread = new Thread(new RemoteLockDataRunnable(this, response));
		thread.start();
	}

	Handler uiUpdateHandler = new RemoteLockHandler(this);

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView returns, so this shows the list stored by the previous fetch
		// while the new request is pending.
		getLockList();
	}
	
}
