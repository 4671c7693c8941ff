/*
 * Shows the children's lock states in a list. onCreateView shows a progress dialog and sends a
 * GETCHILDLOCK request with this fragment as listener. onSuccess saves the body, parses it on a
 * new thread into the static MainActivity.lockBeans, and restarts a one-minute Timer running
 * PeriodicLockCheckTask; the handler then runs refreshList to bind the list. The tick task edits
 * the same static list and redraws through the current adapter, while onResume rebinds from it. A
 * broadcast receiver is kept registered from view creation to destruction.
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
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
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
import com.melvifen.parent.BaseActivity;
import com.melvifen.parent.MainActivity;
import com.melvifen.parent.R;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.adapter.LockAdapter;
import com.melvifen.beans.LockBean;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Fragment that loads the lock/unlock state of the children from the server
 * and shows it in a list.
 */
public final class LockListFragment extends Fragment implements
		AdapterView.OnItemClickListener, ServerResponseListener {
	/** Receives lock/unlock refresh broadcasts */
	final class LockUnlockReceiver extends BroadcastReceiver {
		LockListFragment fragment;

		/**
		 * Private, so only the fragment creates it; it binds to the fragment instance that made
		 * it.
		 */
		private LockUnlockReceiver() {
			super();
			this.fragment = LockListFragment.this;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Posts a CallbackRunnable built from this receiver to the UI thread; getActivity()
			// must be non-null, so this relies on the fragment being attached.
			fragment.getActivity().runOnUiThread(
					new CallbackRunnable(LockUnlockReceiver.this));
		}
	}

	/**
	 * Custom adapter to hold lock listing
	 * */
	LockAdapter adapter;

	/** Layout to show empty view */
	private RelativeLayout emptyView;
	/**
	 * Created along with the fragment, so it is bound to the looper of the constructing thread;
	 * worker tasks send message 0 here to run refreshList on that thread, and the message content
	 * is ignored.
	 */
	Handler handler = new FragmentRefreshHandler(this);
	/** List of locks */
	private ListView listView;
	/** Admob ad view */
	private AdmobAdView adView;
	/** Progress dialog for ui communication */
	private ProgressDialog progressDialog;
	/**
	 * Kept so it can be unregistered when the view is recreated or the fragment is destroyed.
	 */
	private LockUnlockReceiver receiver;

	/** Request to fetch data from server **/
	private ServerRequest request;

	/** Timer to update the remaining time periodically */
	private Timer refreshTimer;

	/** Task that counts down the remaining lock time */
	private TimerTask refreshTask;

	/** Title text view */
	private TextView titleText;
	/** Sub title text */
	private TextView subtitleText;

	/**
	 * Shows the empty view or binds the list to the current locks
	 * */
	final void refreshList() {
		// Reads the shared static list, which LockListLoadTask replaces and PeriodicLockCheckTask
		// edits; a new LockAdapter is built on each non-empty refresh, so the timer's redraws
		// reach the adapter bound last.
		if (MainActivity.lockBeans.size() == 0) {
			this.emptyView.setVisibility(View.VISIBLE);
			this.listView.setVisibility(View.GONE);
		} else {
			this.emptyView.setVisibility(View.GONE);
			this.listView.setVisibility(View.VISIBLE);
			this.adapter = new LockAdapter(this.getActivity(),
					MainActivity.lockBeans);
			this.listView.setAdapter(this.adapter);
			this.listView.setOnItemClickListener(this);
		}
	}

	/**
	 * Stop refresh timer on the destruction of the fragment or when no entry
	 * is locked any more.
	 */
	final void stopRefreshTimer() {
		if (refreshTimer != null) {
			// Nulling the field makes a second call do nothing, since both onSuccess and the tick
			// task may call this.
			refreshTimer.cancel();
			refreshTimer = null;
		}

	}

	/**
	 * Dismiss progress dialog if it is showing
	 * */
	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Build and send request to server for lock/unlock listing
	 */
	public final void requestLockList() {
		// Both values are read from stored preferences at the moment of the call.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("sessionId", MelvifenApp
				.getStringPref("com.soldebex.sessionid")));
		params.add(new BasicNameValuePair("loginuserid", MelvifenApp
				.getStringPref("com.melvifen.parentid")));

		RequestConfig config = new RequestConfig();
		config.setUrl(ParentHelper
				.buildActionUrl(ServerAction.GETCHILDLOCK));
		config.setContext(this.getActivity());
		config.setRequestType(ServerAction.GETCHILDLOCK);
		config.setParams(ParentHelper.buildRequestParams(params));
		config.setAction(ParentHelper
				.getActionName(ServerAction.GETCHILDLOCK));
		// This fragment is the response listener, so the result arrives in onSuccess or onError.
		request = new ServerRequest(this.getActivity(), config, this);
		request.execute();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent and not attached; the container passed in is unused.
		View v = this.getActivity().getLayoutInflater()
				.inflate(R.layout.lock_list, null, false);

		this.titleText = (TextView) v.findViewById(R.id.title);
		this.subtitleText = (TextView) v.findViewById(R.id.subtitle);
		this.listView = (ListView) v.findViewById(R.id.contact_list);

		this.emptyView = (RelativeLayout) v.findViewById(R.id.empty_view);
		// Hidden until refreshList decides whether the list or the empty view is shown.
		this.emptyView.setVisibility(View.GONE);
		adView = (AdmobAdView) v.findViewById(R.id.adbanner);
		adView.initAdView(this.getActivity(), "ca-app-pub-0000000000000000/0000000000");

		this.titleText.setTypeface(CustomFonts.getTypefaceArial());
		this.subtitleText.setTypeface(CustomFonts.getTypefaceArial());
		this.refreshList();

		// The dialog is built once and reused when the view is recreated.
		if (progressDialog == null) {
			this.progressDialog = new ProgressDialog(this.getActivity());
			progressDialog.setMessage(this.getString(R.string.message_wait));
		}
		progressDialog.show();
		// The progress dialog shown above stays up until a response callback calls hideProgress.
		this.requestLockList();
		// A new receiver is registered each time the view is created, in place of the last one.
		if (this.receiver != null)
			this.getActivity().unregisterReceiver(this.receiver);
		this.receiver = new LockUnlockReceiver();
		this.getActivity().registerReceiver(this.receiver,
				new IntentFilter("com.soldebex.check.lockunlock"));
		return v;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Cancels the countdown so no further ticks run after destruction.
		stopRefreshTimer();
		if (adView != null) {
			adView.onDestroy();
		}
		if (receiver != null) {
			this.getActivity().unregisterReceiver(this.receiver);
		}

	}

	@Override
	public final void onError(RequestConfig requestConfig, ServerResponse response) {
		this.hideProgress();
		try {
			// A response with no error body throws here and is silently dropped; the dialog is
			// already hidden by then.
			BaseActivity.showCustomToast(response.error.body);
		} catch (Exception exception) {
			return;
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		View v = view
				.findViewById(R.id.tvLockName);
		// The bean comes from the tag of the tvLockName view inside the row, not from the adapter
		// by position.
		LockBean bean = (LockBean) v.getTag();
		if (bean != null) {
			Bundle args = new Bundle();
			String name = bean.getName();
			String lastName = bean.getLastname();
			// First and last names are joined with a space, so Ann and Lee give "Ann Lee"; an
			// empty or null last name leaves the first name alone.
			if (!TextUtils.isEmpty(lastName)) {
				name = name + " " + lastName;
			}
			args.putString("child_name", name);
			args.putString("child_id", bean.getId());
			args.putString("lockstate", bean.getLockState());
			args.putString("time_remaining", bean.timeRemaining);
			args.putBoolean("isLock", bean.isLocked());
			args.putString("imageurl", bean.getImageUrlFull());
			args.putString("Timeinterval", bean.getTimeInterval());

			ChildLockFragment fragment = new ChildLockFragment();
			fragment.setArguments(args);

			FragmentTransaction fragmentTransaction = this.getActivity()
					.getSupportFragmentManager().beginTransaction();
			// Replaces content_frame with a ChildLockFragment that receives the values above as
			// its arguments.
			fragmentTransaction.replace(R.id.content_frame, fragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (adView != null) {
			adView.onPause();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (adView != null) {
			adView.onResume();
		}
		// Only a non-empty list is rebound; any exception while rebinding ends the method without
		// a message.
		if (MainActivity.lockBeans.size() != 0) {
			try {
				refreshList();
				this.emptyView.setVisibility(View.GONE);
			} catch (Exception e) {
				return;
			}
		} else {
			this.emptyView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onSuccess(RequestConfig requestConfig,
			ServerResponse response) {
		// Only GETCHILDLOCK responses are handled here; any other action just hides the dialog.
		if (requestConfig.getAction().equalsIgnoreCase(
				ParentHelper.getActionName(ServerAction.GETCHILDLOCK))) {
			if (ServerResponse.getResponseCode(response).equalsIgnoreCase(
					"1")) {
				// On code 1, the raw body is saved under lockunlockdata, parsed on a new thread,
				// and the countdown is restarted.
				MelvifenApp.putStringPref("lockunlockdata",
						response.body.toString());
				
				new Thread(new LockListLoadTask(
						this, response.body)).start();
				try {
					// Any earlier timer is cancelled first so only one countdown runs; the first
					// tick comes 60000 ms after scheduling, then one every 60000 ms.
					stopRefreshTimer();
					this.refreshTimer = new Timer();
					this.refreshTask = new PeriodicLockCheckTask(this);
					this.refreshTimer.scheduleAtFixedRate(this.refreshTask,
							60000L, 60000L);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			} else if (ServerResponse.getResponseCode(response).equalsIgnoreCase(
					"0")) {
				// On code 0 the shared list is emptied, and refreshList, run through the handler,
				// then shows the empty view.
				MainActivity.lockBeans.clear();
				this.handler.sendEmptyMessage(0);
			}
		}
		// Any other response code leaves the list as it was.
		this.hideProgress();
	}

	@Override
	public final void onSuccess(RequestConfig requestConfig,
			ServerResponse response, int retryCount) {
		// The retry-count variant only hides the dialog.
		this.hideProgress();
	}
}
