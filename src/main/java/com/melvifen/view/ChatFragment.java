/*
 * Shows a chat with one child. On resume it reads the child from the fragment arguments, shows any
 * cached history, then asks the server for the full history. sendMessage adds a date header when
 * needed, the new message bean and a typing placeholder to chatMessages, redraws the list and
 * sends a POSTCHAT request. Replies come back through onSuccess and onError. A GETCHAT reply is
 * handed to ChatListRunnable on a new thread. A broadcast receiver, registered in onCreateView and
 * unregistered in onDestroy, starts a fresh history fetch whenever it fires.
 */
package com.melvifen.view;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.core.CustomEditText;
import com.android.core.CustomFonts;
import com.android.core.DrawerEventListener;
import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.android.servercommunication.ServerResponse;
import com.android.servercommunication.ServerResponseListener;
import com.androidquery.AQuery;
import com.melvifen.adapter.ChatMessageAdapter;
import com.melvifen.parent.BaseActivity;
import com.melvifen.parent.MainActivity;
import com.melvifen.parent.R;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.beans.ChatBeans;
import com.melvifen.util.ParentHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class ChatFragment extends Fragment implements ServerResponseListener {
	
	/**
	 * Created lazily in onResume and reused. It is shown for each resume's fetch and dismissed by
	 * any server callback or by onDestroy.
	 */
	private ProgressDialog progressDialog;
	CustomEditText chatInput;
	private ImageButton sendButton;
	/**
	 * Built from the fragment arguments in onResume. Its id is the receiver_id of both chat
	 * requests, so those requests need onResume to have run with arguments.
	 */
	ChatBeans currentChild;
	private TextView titleView;
	private ImageView avatarView;
	
	private ChatMessageAdapter chatAdapter;
	private ListView chatList;
	/**
	 * Rows the adapter renders, mixing date headers (view type 0), sent messages (2) and the
	 * typing placeholder (3). It is recreated in onCreateView and, in onResume, replaced by the
	 * list MainActivity.chatHistory holds for the child.
	 */
	ArrayList<ChatBeans> chatMessages;
	
	private ChatDrawerListener drawerListener;
	/**
	 * Holds only the latest request; each send or fetch overwrites it.
	 */
	ServerRequest serverTask;
	
	private ChatReceiver chatReceiver;
	/**
	 * Reloads the history from the server whenever the broadcast registered in onCreateView
	 * arrives; any exception is swallowed.
	 */
	final class ChatReceiver extends BroadcastReceiver {

		private ChatFragment fragment = ChatFragment.this;
		
		@Override
		public final void onReceive(Context context, Intent intent) {
			try {
				fragment.fetchChatHistory();
			} catch (Exception e) {}
		}
	}
		
	private View.OnClickListener clickListener = new ChatSendClickListener(this);
	
	/**
	 * Hides the soft keyboard when the drawer opens; closing the drawer needs no action.
	 */
	final class ChatDrawerListener implements DrawerEventListener {
		private ChatFragment fragment = ChatFragment.this;

		@Override
		public final void onDrawerClose() {}
		@Override
		public final void onDrawerOpen() {
			try {
				ParentHelper.hideKeyboard(fragment.getActivity(), fragment.chatInput);
			} catch (Exception e) {}
		}

	}

	public ChatFragment() {
		super();
	}
	
	/**
	 * Scales the bitmap so its shorter side equals outputSize, then masks the top-left outputSize
	 * square with a circle. For a 200x100 bitmap and outputSize 50, smaller is 100/50 = 2, the
	 * scaled copy is 100x50, and the left 50x50 part is drawn. A bitmap already outputSize square
	 * is used without scaling.
	 */
	public static Bitmap circleCrop(Bitmap bmpOriginal, int outputSize) {
        Bitmap sourceBitmap = bmpOriginal;
        if (bmpOriginal.getWidth() != outputSize
                || bmpOriginal.getHeight() != outputSize) {
        	float smaller = Math.min(bmpOriginal.getWidth(),
                    bmpOriginal.getHeight())
                    / (float) outputSize;
            sourceBitmap = Bitmap.createScaledBitmap(bmpOriginal,
                    (int) (bmpOriginal.getWidth() / smaller),
                    (int) (bmpOriginal.getHeight() / smaller), false);
        }

        Bitmap output = Bitmap.createBitmap(outputSize, outputSize,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, outputSize, outputSize);

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // Clearing to fully transparent leaves the corners outside the circle transparent in the
        // result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.parseColor("#BAB399"));
        canvas.drawCircle(outputSize / 2 + 0.7f, outputSize / 2 + 0.7f,
        		outputSize / 2 + 0.1f, paint);
        // SRC_IN draws the bitmap only where the circle already has alpha, so the circle acts as a
        // mask and its own colour does not show.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, rect, rect, paint);
        return output;
    }
	
	/**
	 * The dialog exists only after onResume, so null is checked before isShowing.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
	
	/**
	 * Static so the send listener can call it with the fragment. Typing rows are removed before
	 * the header and message are added, so the message follows the previous last row rather than a
	 * placeholder. The list is redrawn before the POSTCHAT request starts.
	 */
	static void sendMessage(ChatFragment fragment) {
		ParentHelper.hideKeyboard(fragment.getActivity(), fragment.chatInput);
		String message = fragment.chatInput.getText().toString().trim();
		ConnectivityManager connectivityManager = (ConnectivityManager) fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Falls back to Wi-Fi, then mobile, when no active network is reported
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected;
        if (networkInfo != null) {
        	isConnected = networkInfo.isConnectedOrConnecting();
        } else {
            networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                isConnected = networkInfo.isConnectedOrConnecting();
            } else {
                networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkInfo != null)
                    isConnected = networkInfo.isConnectedOrConnecting();
                else {
                	networkInfo = connectivityManager.getActiveNetworkInfo();
                    isConnected = (networkInfo != null) ? networkInfo.isConnectedOrConnecting() : false;
            	}
            }
        }
        
        if (isConnected) {
			// Text is trimmed first, so input of only spaces counts as blank and shows a toast
			// instead of sending.
			if (!TextUtils.isEmpty(message)) {
				
				fragment.removeTypingItems();
				
				fragment.chatInput.setText("");
				
				// The header test compares against the last row's server time; on an empty list
				// the empty start time forces a header.
				if (fragment.chatMessages.size() == 0) {
					fragment.addMessage("", ParentHelper.getCurrentTimestamp());
				} else {
					fragment.addMessage(fragment.chatMessages.get(fragment.chatMessages.size() - 1).getServer_time(), ParentHelper.getCurrentTimestamp());
				}
				
				ChatBeans bean = new ChatBeans();
				// The id counts every row, headers included. On an empty list the header is added
				// first, so the first message gets id "2".
				bean.setChatId(String.valueOf(fragment.chatMessages.size() + 1));
				bean.setChatText(message);
				// SimpleDateFormat here uses the default locale and time zone.
				bean.setChatTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Calendar.getInstance().getTimeInMillis())));
				bean.setServer_time(ParentHelper.getCurrentTimestamp());
				bean.setChatViewType(2);
				
				fragment.chatMessages.add(bean);
				
				fragment.refreshChatList();
				
				// refreshChatList already added a typing row; showTypingItem removes it first, so
				// only one stays at the end.
				fragment.showTypingItem();
				
				List<BasicNameValuePair> mData = new ArrayList<BasicNameValuePair>();
				mData.add(new BasicNameValuePair("sender_id", MelvifenApp.getStringPref("com.melvifen.parentid")));
				mData.add(new BasicNameValuePair("receiver_id", fragment.currentChild.getId()));
				mData.add(new BasicNameValuePair("msg", ParentHelper.utf8ToLatin1(message)));
				mData.add(new BasicNameValuePair("user_type", "1"));
				mData.add(new BasicNameValuePair("msg_date", ParentHelper.getCurrentTimestamp()));
				
				RequestConfig config = new RequestConfig();
				config.setUrl(ParentHelper.buildActionUrl(ServerAction.POSTCHAT));
				config.setContext(fragment.getActivity());
				config.setRequestType(ServerAction.POSTCHAT);
				config.setParams(ParentHelper.buildRequestParams(mData));
				config.setAction(ParentHelper.getActionName(ServerAction.POSTCHAT));
				// This fragment is the listener, so the reply lands in onSuccess or onError; a
				// POSTCHAT success only dismisses the dialog.
				fragment.serverTask = new ServerRequest(fragment.getActivity(), config, fragment);
				fragment.serverTask.execute();
				
				
			} else {
				Toast.makeText(fragment.getActivity(), fragment.getString(R.string.str_message_blank), Toast.LENGTH_SHORT).show();
			}
        } else {
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.str_not_connected), Toast.LENGTH_SHORT).show();
        }
	}
	
	// Adds a date header when the list is empty or the day has changed
	private void addMessage(String timeStart, String timeEnd) {
		if (TextUtils.isEmpty(timeStart) || ParentHelper.isDifferentDay(timeStart, timeEnd)) {
			ChatBeans headerBean = new ChatBeans();
			headerBean.setChatTime(timeEnd);
			headerBean.setServer_time(timeEnd);
			headerBean.setChatViewType(0);
			chatMessages.add(headerBean);
		}
	}
	
	/**
	 * Removes every typing placeholder, not just the last one. iterator.remove avoids the
	 * ConcurrentModificationException that list.remove inside the loop would raise.
	 */
	final void removeTypingItems() {
		Iterator<ChatBeans> iterator = chatMessages.iterator();
		while (iterator.hasNext()) {
			ChatBeans bean = iterator.next();
			if (bean.getChatViewType() == 3) {
				iterator.remove();
			}
		}
	}
	
	final void showTypingItem() {
		removeTypingItems();
		ChatBeans typeBean = new ChatBeans();
		typeBean.setChatViewType(3);
		chatMessages.add(typeBean);
	}
	
	/**
	 * Builds a new adapter over chatMessages on each call and always leaves one typing placeholder
	 * at the end. With more than one row the list jumps to the last position; exceptions are
	 * printed, not rethrown.
	 */
	final void refreshChatList() {
		try {
			chatList.setVisibility(View.VISIBLE);
			
			showTypingItem();
			
			chatAdapter = new ChatMessageAdapter(getActivity(), chatMessages);
			chatList.setAdapter(chatAdapter);
			chatAdapter.notifyDataSetChanged();
			if (chatList != null) {
				if (chatMessages.size() > 1) {
					chatList.setSelection(chatMessages.size() - 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests the full history for currentChild without the connectivity check sendMessage does;
	 * the reply is matched in onSuccess by the GETCHAT action name.
	 */
	private void fetchChatHistory() {

		List<BasicNameValuePair> mData = new ArrayList<BasicNameValuePair>();
		mData.add(new BasicNameValuePair("sender_id", MelvifenApp.getStringPref("com.melvifen.parentid")));
		mData.add(new BasicNameValuePair("receiver_id", currentChild.getId()));
		mData.add(new BasicNameValuePair("user_type", "1"));
		
		RequestConfig config = new RequestConfig();
		config.setUrl(ParentHelper.buildActionUrl(ServerAction.GETCHAT));
		config.setContext(getActivity());
		config.setRequestType(ServerAction.GETCHAT);
		config.setParams(ParentHelper.buildRequestParams(mData));
		config.setAction(ParentHelper.getActionName(ServerAction.GETCHAT));
		serverTask = new ServerRequest(getActivity(), config, this);
		serverTask.execute();

	}
	
	/**
	 * Posts a ReloadRunnable for this fragment to the activity's UI thread; if getActivity()
	 * returns null, the exception is printed.
	 */
	final void refreshChatListOnUiThread() {
		try {
			getActivity().runOnUiThread(new ReloadRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Resize mode makes the window shrink when the keyboard opens, so the input row and list
		// stay in view.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);

		// The custom bar is cleared and the standard title, logo and home displays are turned off
		// before the chat bar is set. Any failure, such as an activity that is not a MainActivity,
		// is ignored and leaves the bar as it was.
		try {
			RelativeLayout actionBarView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.action_bar_chat, null, false);
			avatarView = ((ImageView) actionBarView.findViewById(R.id.chat_user_avatar));
			titleView = (TextView) actionBarView.findViewById(R.id.chat_parent_name);
			titleView.setTypeface(CustomFonts.getTypefaceGibsonLightRegular());
			((LinearLayout) actionBarView.findViewById(R.id.barback)).setOnClickListener(new BackClickListener(this));
			
			((MainActivity) getActivity()).getSupportActionBar().setCustomView(null);
			((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
			((MainActivity) getActivity()).getSupportActionBar().setDisplayUseLogoEnabled(false);
			((MainActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
			((MainActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);

			((MainActivity) getActivity()).getSupportActionBar().setCustomView(actionBarView);
			((MainActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);

		} catch (Exception e) {}
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = getActivity().getLayoutInflater().inflate(R.layout.wk_layout_parent_chat, null, false);
		chatInput = (CustomEditText) v.findViewById(R.id.chat_msg_edit);
		chatInput.setOnEditorActionListener(new FragmentEditorActionListener(this));
		chatList = (ListView) v.findViewById(R.id.list_chat);
		sendButton = (ImageButton) v.findViewById(R.id.send_msg);
		sendButton.setOnClickListener(clickListener);
		// Always-scroll transcript mode keeps the list at the bottom as rows are added.
		chatList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		
		drawerListener = new ChatDrawerListener();
		((MainActivity) getActivity()).setDrawerEventListener(drawerListener);

		// A fresh list for each view; onResume may swap it for the cached one.
		chatMessages = new ArrayList<ChatBeans>();

		v.findViewById(R.id.noData);

		chatReceiver = new ChatReceiver();
		// Stays registered until onDestroy, so each matching broadcast triggers a refetch
		// meanwhile.
		getActivity().registerReceiver(chatReceiver, new IntentFilter("com.melvifen.chat.parent"));
		
		return v;
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		dismissProgress();
		// chatList is set in onCreateView, the same method that registers the receiver, so a set
		// chatList guards the unregister call.
		if (chatList != null) {
			getActivity().unregisterReceiver(chatReceiver);
		}
		// Puts back the activity's own action bar in place of the chat bar set in onCreate.
		try {
			((MainActivity) getActivity()).setupActionBar();	
		} catch (Exception e) {}
	}

	@Override
	public final void onError(RequestConfig config, ServerResponse response) {
		dismissProgress();
		try {
			// Shows the server's error body; if the response or its error is null, the exception
			// is ignored.
			BaseActivity.showCustomToast(response.error.body);
		} catch (Exception e) {}
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		
		// Each resume rebuilds currentChild from the arguments, sets the title and avatar, and
		// shows cached history at once. The progress dialog and a server fetch follow on every
		// resume, even without arguments.
		Bundle bundle = getArguments();
		if (bundle != null) {
			currentChild = new ChatBeans();
			currentChild.setChatId(bundle.getString("alert_id"));
			currentChild.setIsReaded(bundle.getString("mark_read"));
			currentChild.setChatText(bundle.getString("alert_msg"));
			currentChild.setChatTime(bundle.getString("added_date"));
			currentChild.setChatType(bundle.getString("alert_type"));
			currentChild.setId(bundle.getString("child_id"));
			currentChild.setFullName(bundle.getString("first_name"));
			currentChild.setImageUrlFull(bundle.getString("image"));
			
			try {
				if (currentChild != null) {
					String childName = currentChild.getFullName();
					titleView.setText(childName);
					
					AQuery androidQuery = new AQuery(avatarView);
					// The two true flags turn on AQuery memory and file caching; the loaded image
					// goes to RoundedBitmapCallback for this fragment.
					androidQuery.id(avatarView).image(currentChild.getImageUrlFull(), true, true, 0, 0, new RoundedBitmapCallback(this));
					
				}
			} catch (Exception exc) {}
			// Cached rows appear before the network reply arrives.
			if (MainActivity.chatHistory.containsKey(currentChild.getId())) {
				chatMessages = MainActivity.chatHistory.get(currentChild.getId());
				refreshChatList();
			}
		}
		
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setMessage(getString(R.string.str_loading));
		}
		progressDialog.show();
		fetchChatHistory();
	}

	@Override
	public final void onSuccess(RequestConfig config, ServerResponse response) {
		// Only GETCHAT replies touch the list; any other action, including POSTCHAT, only reaches
		// the dialog dismissal.
		if (config.getAction().equalsIgnoreCase(ParentHelper.getActionName(ServerAction.GETCHAT))) {
			// Code "1" hands the response to ChatListRunnable on a new thread. Code "0" empties
			// the list and redraws it on the UI thread. Other codes leave the list unchanged.
			if (ServerResponse.getResponseCode(response).equalsIgnoreCase("1")) {
				Thread thread = new Thread(new ChatListRunnable(this, response));
				thread.start();
			} else if (ServerResponse.getResponseCode(response).equalsIgnoreCase("0")) {
				chatMessages.clear();
				refreshChatListOnUiThread();
			}
		}
		dismissProgress();
	};
	
	/**
	 * The retry-count variant only closes the dialog.
	 */
	@Override
	public final void onSuccess(RequestConfig config, ServerResponse response, int retryCount) {
		dismissProgress();
	};
	
}
