package com.melvifen.view;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import com.melvifen.adapter.ContactAdapter;
import com.melvifen.beans.ChatBeans;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Lists the latest chats from the shared MainActivity.chatBeans. The list is redrawn on resume,
 * after each server reply, and whenever a "com.melvifen.chat.parent" broadcast arrives.
 */
public final class ChatListFragment extends Fragment implements
		AdapterView.OnItemClickListener, ServerResponseListener {
  
	/** The adView. */
	private AdmobAdView adView;

	/** The empty view. */
	private RelativeLayout emptyView;

	/** The title text. */
	private TextView titleText;

	/** The subtitle text. */
	private TextView subtitleText;

	/** The chat list. */
	private ListView chatList;

	/** The request. */
	private ServerRequest request;

	/** The progress dialog. */
	private ProgressDialog progressDialog;

	/** The refresh handler. */
	private Handler refreshHandler = new ChatListHandler(this);

	/** The chat receiver. */
	private ChatReceiver chatReceiver;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With a null root the layout's own layout_* attributes are not applied; the fragment
		// manager attaches the returned view.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.details_chat_information, null, false);

		emptyView = (RelativeLayout) view.findViewById(R.id.LL_ChatsList_Header);

		titleText = (TextView) view.findViewById(R.id.tv_Header_title);

		subtitleText = (TextView) view.findViewById(R.id.tv_Header_description);

		chatList = (ListView) view.findViewById(R.id.LV_Chat_list);

		adView = (AdmobAdView) view.findViewById(R.id.adView_chat_list);
		adView.initAdView(getActivity(), "YOUR_ADMOB_CHAT_LIST_AD_UNIT_ID");

		titleText.setTypeface(CustomFonts.getTypefaceArial());
		subtitleText.setTypeface(CustomFonts.getTypefaceArial());

		// The dialog field outlives the view, so a recreated view reuses the same dialog. It is
		// shown on every view creation and dismissed only from the server callbacks.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getString(R.string.loading_chat));
		}
		progressDialog.show();

		loadLatestChats();

		// Paired with unregisterReceiver in onDestroy; a new view's receiver replaces the last. The
		// action string must match the one the chat broadcast is sent with.
		if (chatReceiver != null)
			getActivity().unregisterReceiver(chatReceiver);
		chatReceiver = new ChatReceiver();
		getActivity().registerReceiver(chatReceiver,
				new IntentFilter("com.melvifen.chat.parent"));

		return view;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.android.servercommunication.ServerResponseListener#onSuccess(com.
	 * android.servercommunication.RequestConfig,
	 * com.android.servercommunication.ServerResponse)
	 */
	@Override
	public final void onSuccess(RequestConfig config, ServerResponse response) {
		try {
			// Only GETLATESTCHAT replies change the list; any other action falls through to
			// dismissing the dialog.
			if (config.getAction().equalsIgnoreCase(
					ParentHelper.getActionName(ServerAction.GETLATESTCHAT))) {
				// Code "1" parses the body on a worker thread, which then redraws through
				// refreshHandler on the thread that created the fragment.
				if (ServerResponse.getResponseCode(response).equalsIgnoreCase("1")) {
					// Parse the chats off the UI thread
					try {
						new Thread(new ChatListUpdater(this, response)).start();
					} catch (Exception e) {
					}
				} else if (ServerResponse.getResponseCode(response)
						.equalsIgnoreCase("0")) {
					// Code "0" means no chats, so the shared list is emptied and the refresh shows
					// the empty view. Any other code leaves the previous list as is.
					MainActivity.chatBeans.clear();
					scheduleRefresh();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs before a code "1" parse has finished, so the list can appear after the dialog has
		// gone.
		dismissProgressDialog();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.android.servercommunication.ServerResponseListener#onSuccess(com.
	 * android.servercommunication.RequestConfig,
	 * com.android.servercommunication.ServerResponse, int)
	 */
	@Override
	public final void onSuccess(RequestConfig config, ServerResponse response,
			int retryCount) {
        // The retry-count variant never touches the list; it only closes the dialog.
        dismissProgressDialog();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public final void onResume() {
		super.onResume();
		if (adView != null) {
			adView.onResume();
		}
		// Redraws from whatever the shared list holds now, which may be from an earlier load,
		// before this load's reply arrives.
		refreshList();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public final void onPause() {
		super.onPause();
		if (adView != null) {
			adView.onPause();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.android.servercommunication.ServerResponseListener#onError(com.
	 * android.servercommunication.RequestConfig,
	 * com.android.servercommunication.ServerResponse)
	 */
	@Override
	public final void onError(RequestConfig config, ServerResponse response) {
		dismissProgressDialog();
		try {
			// A missing error body throws here and is ignored; the dialog has already been
			// dismissed.
			BaseActivity.showCustomToast(response.error.body);
		} catch (Exception e) {
	
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android
	 * .widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The clicked row's ChatBeans is read from the tag on its c_name view; a null tag
		// ignores the click.
		View target = view.findViewById(R.id.c_name);
		ChatBeans beans = (ChatBeans) target.getTag();
		if (beans != null) {
			String name = beans.getName();
			String ln = beans.getLastname();
			// The last name is added only when it is non-empty, e.g. "Ann" and "Lee" give "Ann
			// Lee". String.valueOf turns a null first name into "null".
			if (!TextUtils.isEmpty(ln)) {
				name = new StringBuilder(String.valueOf(name)).append(" ")
						.append(ln).toString();
			}
			Bundle bundle = new Bundle();
			bundle.putString("first_name", name);
			bundle.putString("child_id", beans.getId());
			bundle.putString("image", beans.getImageUrlFull());
			bundle.putString("alert_type", beans.getChatType());
			bundle.putString("alert_id", beans.getChatId());
			bundle.putString("alert_title", beans.getChatText());
			bundle.putString("added_date", beans.getChatTime());
			bundle.putString("mark_read", beans.getIsReaded());
			ChatFragment fragment = new ChatFragment();
			fragment.setArguments(bundle);
			FragmentManager manager = getActivity()
					.getSupportFragmentManager();
			FragmentTransaction transaction = manager.beginTransaction();
			// Not added to the back stack, so Back does not bring this list back.
			transaction.replace(R.id.content_frame, fragment);
			transaction.commit();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.onDestroy();
		}
		if (chatReceiver != null) {
			getActivity().unregisterReceiver(chatReceiver);
		}
		// Drops pending what=0 refresh messages, the only kind scheduleRefresh sends.
		refreshHandler.removeMessages(0);
	}

	/**
	 * The Class ChatReceiver.
	 * 
	 * Reloads the latest chats when a chat broadcast arrives.
	 */
	final class ChatReceiver extends BroadcastReceiver {
		/** The fragment. */
		private ChatListFragment fragment = ChatListFragment.this;

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.content.BroadcastReceiver#onReceive(android.content.
		 * Context, android.content.Intent)
		 */
		@Override
		public final void onReceive(Context context, Intent intent) {
			try {
				// Reloads on every broadcast. Exceptions such as a null activity after detach are
				// dropped.
				fragment.loadLatestChats();
			} catch (Exception e) {
			}
		}
	}

	// ------------------------------------------
	// +++++++++ Helping Methods ++++++++++
	// ------------------------------------------

	/**
	 * Load latest chats.
	 */
	private void loadLatestChats() {
		// Session id and parent id come straight from preferences and are sent even when empty.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String sid = MelvifenApp
				.getStringPref("com.soldebex.sessionid");
		params.add(new BasicNameValuePair("sessionId", sid));
		String loginuserid = MelvifenApp.getStringPref("com.melvifen.parentid");
		params.add(new BasicNameValuePair("loginuserid",
				loginuserid));
		RequestConfig config = new RequestConfig();
		config.setUrl(ParentHelper.buildActionUrl(ServerAction.GETLATESTCHAT));
		config.setContext(getActivity());
		config.setRequestType(ServerAction.GETLATESTCHAT);
		config.setParams(ParentHelper.buildRequestParams(params));
		config.setAction(ParentHelper
				.getActionName(ServerAction.GETLATESTCHAT));
		// Each call cancels the last request, if it still runs, and stores a new one.
		if (request != null)
			request.cancel();
		request = new ServerRequest(getActivity(), config, this);
		request.execute();
	}

	/**
	 * Dismisses the Progress Dialog.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Refresh list.
	 */
	final void refreshList() {
		// A null or empty list shows the empty view. A fresh adapter is built on every refresh
		// rather than updating the old one.
		if (MainActivity.chatBeans != null && MainActivity.chatBeans.size() > 0) {
			emptyView.setVisibility(View.GONE);
			chatList.setVisibility(View.VISIBLE);
			ContactAdapter adapter = new ContactAdapter(getActivity(),
					MainActivity.chatBeans);
			chatList.setAdapter(adapter);
			chatList.setOnItemClickListener(this);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			chatList.setVisibility(View.GONE);
		}
	}

	/**
	 * Schedule refresh.
	 */
	final void scheduleRefresh() {
		// Message what=0 matches the removeMessages(0) call in onDestroy.
		refreshHandler.sendEmptyMessage(0);
	}
}
