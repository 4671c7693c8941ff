/*
 * Shows the parent's subscription status and lets the user redeem a promo code or start an in-app
 * subscription. On view creation it registers a broadcast receiver, shows a progress dialog and
 * asks the server for parent information. Every request reports back to onSuccess or onError,
 * which hide the progress dialog and branch on the request's action name. The premium flag and the
 * remaining-days string kept in app preferences drive updatePremiumState, which switches the
 * layout between the redeem form and the premium panel. Helper listeners and handlers built in the
 * constructor share the package-visible fields codeInput, resultDialog, premiumHandler and
 * serverRequest.
 */
package com.melvifen.view;

import com.melvifen.parent.R;
import android.app.AlertDialog;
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
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.core.CustomEditText;
import com.android.core.CustomFonts;
import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.android.servercommunication.ServerResponse;
import com.android.servercommunication.ServerResponseListener;
import com.melvifen.error.AppLogger;
import com.melvifen.parent.BaseActivity;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public final class ParentSubscriptionFragment extends Fragment implements
		ServerResponseListener {

	/**
	 * Sends the add-subscription request; messaged by the receiver and, at start-up, when a
	 * purchase is marked pending.
	 */
	Handler premiumHandler;
	/**
	 * Registered in onViewCreated, replaced if that runs again, and unregistered in onDestroy.
	 */
	private SubscriptionReceiver subscriptionReceiver;

	private ImageView logoImage;

	private TextView statusText;

	private ImageButton redeemButton;

	/**
	 * Package-visible so RedeemEditorActionListener can read the typed code.
	 */
	CustomEditText codeInput;

	private RelativeLayout premiumPanel;

	private TextView daysRemainingText;

	/**
	 * Created on first use and then reused; non-cancelable so the user waits for the server reply.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Redraws the premium state when it gets a message; its queued messages are removed in
	 * onDestroy.
	 */
	private Handler refreshHandler;

	/**
	 * Promo result dialog; non-null while shown, and both promo dialog listeners set it back to
	 * null so PromoClickListener can tell whether one is open.
	 */
	AlertDialog resultDialog;

	private View.OnClickListener subscribeClickListener;

	private TextView.OnEditorActionListener editorActionListener;

	/**
	 * Request most recently started by the redeem listener or the premium handler, kept on the
	 * fragment so those helpers share it.
	 */
	ServerRequest serverRequest;

	/**
	 * All helpers are built before any view exists, so their callbacks depend on onCreateView
	 * having assigned the view fields first.
	 */
	public ParentSubscriptionFragment() {
		refreshHandler = new SubscriptionStatusHandler(this);
		editorActionListener = new RedeemEditorActionListener(this);
		new PromoClickListener(this);
		subscribeClickListener = new SubscribeClickListener(this);
		premiumHandler = new PremiumTrialHandler(this);
	}

	/**
	 * When the premium flag is set, hides the code field and redeem button and shows the green
	 * logo with the stored remaining days; otherwise shows the redeem form and attaches the editor
	 * listener. Both branches dereference the view fields, so onCreateView must have run.
	 */
	final void updatePremiumState() {
		if (MelvifenApp.getBooleanPref("com.soldebex.isprimiummember")) {
			this.codeInput.setVisibility(View.GONE);
			this.redeemButton.setVisibility(View.GONE);
			this.statusText.setText(getString(R.string.congratulations_7day));
			this.premiumPanel.setVisibility(View.VISIBLE);
			this.logoImage.setBackgroundResource(android.R.color.transparent);
			this.logoImage
					.setBackgroundResource(R.drawable.subscription_pic_green);
			// The days text is the string saved by onSuccess or PremiumTrialHandler, shown as
			// stored.
			String days = MelvifenApp.getStringPref("remainingDays");
			AppLogger.debug("MelviFenParent", "setDaysRemaining :" + days);
			this.daysRemainingText.setText(days);
		} else {
			this.codeInput.setVisibility(View.VISIBLE);
			this.redeemButton.setVisibility(View.VISIBLE);
			this.codeInput.setOnEditorActionListener(this.editorActionListener);
			this.statusText.setText(getString(R.string.become_premium));
			this.premiumPanel.setVisibility(View.GONE);
			this.logoImage.setBackgroundResource(android.R.color.transparent);
			this.logoImage.setBackgroundResource(R.drawable.subscription_pic);
		}
	}

	/**
	 * One dialog instance serves every request; later calls just show it again.
	 */
	final void showProgressDialog() {
		if (this.progressDialog == null) {
			this.progressDialog = new ProgressDialog(getActivity());
			this.progressDialog.setMessage(getString(R.string.loading_txt));
			this.progressDialog.setCancelable(false);
		}
		this.progressDialog.show();
	}

	// Clicking the promo entry currently triggers no action.
	static void handlePromoClick(ParentSubscriptionFragment fragment) {
	}

	/**
	 * Does nothing when no dialog was created or it is already hidden, so every response path can
	 * call it.
	 */
	private void hideProgressDialog() {
		if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
			this.progressDialog.dismiss();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
	}

	/**
	 * Ignores the passed inflater and container, inflating with the activity's inflater and no
	 * parent; then finds the views, sets fonts and applies the current premium state.
	 */
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater inflate = getActivity().getLayoutInflater();
		View root = inflate.inflate(R.layout.activity_parent_subscription,
				null, false);
		this.logoImage = ((ImageView) root.findViewById(R.id.paid_pic));
		this.statusText = ((TextView) root
				.findViewById(R.id.congratulations_7day_trial));
		this.redeemButton = ((ImageButton) root
				.findViewById(R.id.btnUsePromoCode));
		// This button starts the in-app subscription flow; promo codes are sent only from the
		// keyboard action.
		this.redeemButton.setOnClickListener(this.subscribeClickListener);
		this.codeInput = ((CustomEditText) root.findViewById(R.id.promo_edit));
		this.premiumPanel = ((RelativeLayout) root.findViewById(R.id.days));
		this.daysRemainingText = ((TextView) root
				.findViewById(R.id.remaining_days));
		TextView tempView = (TextView) root.findViewById(R.id.days_remain);
		this.daysRemainingText.setTypeface(CustomFonts.getTypefaceArial());
		tempView.setTypeface(CustomFonts.getTypefaceArial());
		// Placed after every view field is assigned because updatePremiumState uses each of them.
		this.updatePremiumState();
		this.statusText.setTypeface(CustomFonts.getTypefaceArial());
		return root;
	}

	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan mode shifts the window so the focused code field stays above the keyboard instead of
		// resizing the layout.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * Registers the subscription receiver, then requests parent information with the stored user
	 * id and session id; the reply lands in the PARENTINFORMATION branch of onSuccess.
	 */
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Unregisters a receiver left from an earlier view so at most one stays registered per
		// fragment.
		if (this.subscriptionReceiver != null)
			getActivity().unregisterReceiver(this.subscriptionReceiver);
		this.subscriptionReceiver = new SubscriptionReceiver();
		getActivity().registerReceiver(
				this.subscriptionReceiver,
				new IntentFilter("com.soldebex.update.subscription"));
		this.showProgressDialog();
		final List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("loginuserid", MelvifenApp
				.getStringPref("com.melvifen.parentid")));
		params.add(new BasicNameValuePair("sessionId", MelvifenApp
				.getStringPref("com.soldebex.sessionid")));
		final RequestConfig config = new RequestConfig();
		config.setUrl(ParentHelper.buildActionUrl(ServerAction.PARENTINFORMATION));
		config.setContext(this.getActivity());
		config.setRequestType(ServerAction.PARENTINFORMATION);
		config.setParams(ParentHelper.buildRequestParams(params));
		config.setAction(ParentHelper
				.getActionName(ServerAction.PARENTINFORMATION));
		new ServerRequest(this.getActivity(), config, this).execute();
		// A pending-purchase flag in preferences makes the premium handler send the subscription
		// request at once; any exception here shows a short toast.
		try {
			if (MelvifenApp.getBooleanPref("com.soldebex.ispanding"))
				premiumHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			Toast.makeText(getActivity(), "Play service not found",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Dismisses any result dialog, drops queued code-0 messages from both handlers so none reach
	 * the fragment afterwards, and unregisters the receiver.
	 */
	public final void onDestroy() {
		super.onDestroy();
		if (this.resultDialog != null) {
			if (this.resultDialog.isShowing()) {
				this.resultDialog.dismiss();
			}
			this.resultDialog = null;
		}
		if (premiumHandler != null)
			this.premiumHandler.removeMessages(0);
		if (this.refreshHandler != null)
			this.refreshHandler.removeMessages(0);
		if (this.subscriptionReceiver != null)
			getActivity().unregisterReceiver(this.subscriptionReceiver);
	}

	public final void onPause() {
		super.onPause();
	}

	public final void onResume() {
		super.onResume();
	}

	/**
	 * Hides the progress dialog and toasts the server error body; any exception while reading it
	 * is ignored.
	 */
	public final void onError(RequestConfig config, ServerResponse response) {
		this.hideProgressDialog();
		try {
			BaseActivity.showCustomToast(response.error.body);
		} catch (Exception e) {
		}
	}

	/**
	 * Routes by action name, compared case-insensitively. Redeem: code "1" stores premium and
	 * remaining days, redraws and shows the server message in a dialog; code "0" shows the
	 * response toast. Subscription: code "1" stores premium and days, alerts and clears the
	 * pending flag; the view is redrawn for any code. Parent information: code "1" saves the first
	 * profile in the data array and redraws.
	 */
	public final void onSuccess(RequestConfig config, ServerResponse response) {
		this.hideProgressDialog();
		if (config.getAction().equalsIgnoreCase(
				ParentHelper.getActionName(ServerAction.REDEEMPROMOCODE))) {
			if (ServerResponse.getResponseCode(response).equalsIgnoreCase("1")) {
				try {
					MelvifenApp.putBooleanPref("com.soldebex.isprimiummember",
							true);
					MelvifenApp.putStringPref("remainingDays",
							response.body.getString("remainingDays"));
					updatePremiumState();
					final String msg = ServerResponse
							.getResponseMessage(response);
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle("Promo code");
					builder.setMessage(msg);
					builder.setPositiveButton(getString(R.string.ok),
							new PromoDialogOkListener(this));
					builder.setOnCancelListener(new PromoDialogCancelListener(
							this));
					this.resultDialog = builder.create();
					this.resultDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (ServerResponse.getResponseCode(response)
					.equalsIgnoreCase("0")) {
				BaseActivity.showResponceToast(response);
			}
		} else if (config.getAction().equalsIgnoreCase(
				ParentHelper.getActionName(ServerAction.ADDSUBSCRIPTION))) {
			if (ServerResponse.getResponseCode(response).equalsIgnoreCase("1")) {
				try {
					MelvifenApp.putBooleanPref("com.soldebex.isprimiummember",
							true);
					MelvifenApp.putStringPref("remainingDays",
							response.body.getString("remainingDays"));
					this.showSubscriptionAlert(getString(R.string.msg_code_valid));
					// Cleared only after the alert, so an earlier exception leaves the flag set
					// and the request is sent again on the next view creation.
					MelvifenApp.putBooleanPref("com.soldebex.ispanding", false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			updatePremiumState();
		} else if (config.getAction().equalsIgnoreCase(
				ParentHelper.getActionName(ServerAction.PARENTINFORMATION))) {
			if (ServerResponse.getResponseCode(response).equalsIgnoreCase("1")) {
				JSONArray array;
				try {
					array = response.body.getJSONArray("data");
					ServerRequest.saveParentProfile(array.getJSONObject(0));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even when parsing fails, so the view reflects whatever the preferences
				// already hold.
				this.updatePremiumState();
			}
		}
	}

	/**
	 * Retry form of the success callback; it only hides the progress dialog.
	 */
	public final void onSuccess(RequestConfig config,
			ServerResponse response, int retryCount) {
		this.hideProgressDialog();
	}

	/**
	 * Plain alert whose neutral OK button just closes it.
	 */
	private void showSubscriptionAlert(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(msg);
		builder.setNeutralButton("OK", null);
		AppLogger.info("POC", "Showing alert diaLog: " + msg);
		builder.create().show();
	}

	/**
	 * Receiver for the subscription-update broadcast; each broadcast messages the premium handler.
	 */
	public final class SubscriptionReceiver extends BroadcastReceiver {
		private ParentSubscriptionFragment owner;

		public SubscriptionReceiver() {
			// Bound to the enclosing fragment instance, so it can only be created from inside that
			// fragment.
			owner = ParentSubscriptionFragment.this;
		}

		public void onReceive(Context context, final Intent intent) {
			owner.premiumHandler.sendEmptyMessage(0);
		}
	}
}
