/*
 * Login screen for the parent account. onCreate looks up the views, attaches the listeners,
 * registers the finish and GCM message receivers, and stores an existing GCM registration id as
 * the device token. attemptLogin reads that token and sends it with the username and encoded
 * password. The request reports back to LoginResponseHandler. Both the success and error paths
 * close the shared progress dialog and re-enable the login button, which attemptLogin disables
 * while a request is running. onDestroy unregisters both receivers and drops the dialog.
 */
package com.melvifen.parent;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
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
import com.google.android.gcm.GCMRegistrar;
import com.melvifen.error.AppLogger;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Login screen: checks the form, sends PARENTLOGIN and stores the session from the reply. It
 * closes on a "com.melvifen.finish.activity" broadcast or on any RESULT_OK activity result.
 */
public class LoginActivity extends BaseActivity {
	/**
	 * Set to this activity in onCreate; used for toasts, the progress dialog and the request
	 * config.
	 */
	Context context;
	CustomEditText usernameField;
	CustomEditText passwordField;
	ImageButton backButton;
	ImageButton loginButton;
	TextView forgotPasswordLink;
	private ProgressDialog progressDialog;
	/**
	 * Built in onCreate, so attemptLogin must only run after onCreate; it receives every login
	 * response.
	 */
	private LoginResponseHandler responseHandler;
	/**
	 * Registered in onCreate for "com.melvifen.finish.activity" and unregistered in onDestroy.
	 */
	private LoginFinishReceiver finishReceiver;
	

	/**
	 * Registered in onCreate for the GCM display-message action and unregistered in onDestroy.
	 */
	private final BroadcastReceiver messageReceiver = new MessageReceiver(this);

	/**
	 * Closes this screen when a finish broadcast arrives.
	 */
	public final class LoginFinishReceiver extends BroadcastReceiver {
		private LoginActivity activity;

		public LoginFinishReceiver() {
			activity = LoginActivity.this;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}

	/**
	 * Field initializers run before onCreate, so these listeners get the activity before its views
	 * are looked up; the editor listener goes on the password field, the touch listener on the
	 * back and login buttons.
	 */
	private TextView.OnEditorActionListener passwordEditorListener = new LoginEditorActionListener(this);
	private View.OnTouchListener buttonTouchListener = new LoginTouchListener(this);

	// Lets the user edit the form again.
	void enableInputs() {
		usernameField.setFocusable(true);
		passwordField.setFocusable(true);
		usernameField.setFocusableInTouchMode(true);
		passwordField.setFocusableInTouchMode(true);
		forgotPasswordLink.setEnabled(true);
	}

	// Locks the form fields and the forgot password link.
	void disableInputs() {
		usernameField.setFocusable(false);
		passwordField.setFocusable(false);
		usernameField.setFocusableInTouchMode(false);
		passwordField.setFocusableInTouchMode(false);
		forgotPasswordLink.setEnabled(false);
	}

	/**
	 * Null-guarded so it does nothing if the button has not been looked up yet.
	 */
	private void enableLoginButton() {
		if (loginButton != null) {
			loginButton.setEnabled(true);
		}
	}

	/**
	 * The dialog is only created by attemptLogin, so it is still null if no login has been tried.
	 */
	private void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public final void closeActivity() {
		this.finish();
	}

	/**
	 * Validates the login form and, if it is valid, sends the login request.
	 * Form errors are shown as toasts and no request is made.
	 */
	public final void attemptLogin() {
		// Both values are trimmed, so input made only of spaces counts as empty, and the password
		// is sent without its outer spaces.
		String username = usernameField.getText().toString().trim();
		String password = passwordField.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(context, getString(R.string.error_field_required),
					Toast.LENGTH_LONG).show();
			return;
		} else if (username.length() < 4) {
			usernameField.requestFocus();
			Toast.makeText(context, getString(R.string.error_invalid_username),
					Toast.LENGTH_LONG).show();
			return;
		}
		if (TextUtils.isEmpty(password)) {
			Toast.makeText(context, getString(R.string.error_invalid_password),
					Toast.LENGTH_LONG).show();
			return;
		}

		// The dialog is created once and reused by later attempts until onDestroy sets it back to
		// null.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);

			progressDialog
					.setMessage(getString(R.string.apps_login_message));
		}
		progressDialog.show();
		String token = MelvifenApp.getStringPref("com.melvifen.gcm.device.token");
		// The token pref is only written when GCM already had a registration id in onCreate;
		// otherwise an empty device_token is sent.
		if (TextUtils.isEmpty(token)) {
			token = "";
		}
		List<BasicNameValuePair> bodyParams = new ArrayList<BasicNameValuePair>();
		bodyParams.add(new BasicNameValuePair("username", username));
		// The password is Base64-encoded by ParentHelper before it goes into the request body.
		bodyParams.add(new BasicNameValuePair("password",
				ParentHelper.base64Encode(password)));
		bodyParams.add(new BasicNameValuePair("device_token", token));

		RequestConfig config = new RequestConfig();
		config.setUrl(ParentHelper.buildActionUrl(ServerAction.PARENTLOGIN));
		config.setContext(context);
		config.setRequestType(ServerAction.PARENTLOGIN);
		config.setParams(ParentHelper.buildRequestParams(bodyParams));
		// LoginResponseHandler.onSuccess compares against this action name to tell a login reply
		// from a forgot-password reply.
		config.setAction(ParentHelper.getActionName(ServerAction.PARENTLOGIN));
		ServerRequest request = new ServerRequest(context, config,
				responseHandler);
		request.execute();
		// Disabled once the request has started, so repeated taps can't send it again; onError,
		// onSuccess and onResume turn it back on.
		loginButton.setEnabled(false);

	}

	/**
	 * Opens the forgot password screen.
	 */
	public final void openForgetPassword() {
		Intent intent = new Intent(this.getApplicationContext(),
				ForgetPasswordActivity.class);
		// Request code 102; onActivityResult does not check it, so any RESULT_OK from this screen
		// also closes login.
		startActivityForResult(intent, 102);
	}


	/**
	 * Listener for login requests; each callback resets the progress dialog and login button
	 * before showing a toast.
	 */
	final class LoginResponseHandler implements ServerResponseListener {
		private LoginActivity loginActivity;

		private LoginResponseHandler() {
			loginActivity = LoginActivity.this;
		}

		@Override
		public final void onError(RequestConfig request, ServerResponse response) {
			loginActivity.dismissProgress();
			loginActivity.enableLoginButton();
			// Any exception while reading the error body, such as a missing error object, is
			// swallowed, so no toast is shown in that case.
			try {
				BaseActivity.showCustomToast(response.error.body);
			} catch (Exception e) {
			}
		}

		@Override
		public final void onSuccess(RequestConfig request, ServerResponse response) {
			// Replies to a forgot-password action skip the session handling but still reach the
			// dialog reset and toast below.
			if (!request.getAction().equalsIgnoreCase(
					ParentHelper.getActionName(ServerAction.PARENTFORGETPASSWORD))) {
				// Code "1" is success. The login flag, parent id and session id are stored, and
				// ParentInfoService later reads the last two to fetch the profile.
				if (ServerResponse.getResponseCode(response)
						.equalsIgnoreCase("1")) {
					MelvifenApp.putBooleanPref("com.melvifen.login", true);
					String sessionId = ServerResponse.getFieldValue(response,
							"sessionId");
					String loginuserid = ServerResponse.getFieldValue(response,
							"loginuserid");
					MelvifenApp.putStringPref("com.melvifen.parentid",
							loginuserid);
					MelvifenApp.putStringPref(
							"com.soldebex.sessionid",
							sessionId);
					JSONObject object = null;
					// A missing or bad "data" object is only printed, and navigation still happens
					// with the ids already saved.
					try {
						object = response.body.getJSONObject("data");
						ServerRequest.saveParentProfile(object);
						AppLogger.info("onloginSuccess",
								"user session id saved");
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						// Blocks the thread running this callback for 50 ms before scheduling
						// navigation.
						Thread.sleep(50);
					} catch (Exception e) {
					}
					Handler mHandler = new Handler();
					// postAtTime takes an absolute SystemClock.uptimeMillis time. 100 is already
					// past, so the runnable runs on the next pass of the handler's looper.
					mHandler.postAtTime(new LoginNavigateRunnable(loginActivity), 100);

				} else {
					// Code "10" also sends the app-wide "com.wkp.delete" broadcast; every non-"1"
					// code clears the password field.
					if (ServerResponse.getResponseCode(response)
							.equalsIgnoreCase("10")) {
						MelvifenApp.getInstance().sendBroadcast(new Intent("com.wkp.delete"));
					}
					loginActivity.passwordField.setText("");
				}

			}
			loginActivity.dismissProgress();
			loginActivity.enableLoginButton();
			// Shown for every successful transport, whether the server code meant success or
			// failure.
			BaseActivity.showCustomToast(ServerResponse.getResponseMessage(response));
		}

		/**
		 * The retry-count variant only resets the UI and shows the message, storing no session.
		 */
		@Override
		public final void onSuccess(RequestConfig request,
				ServerResponse response, int retryCount) {
			loginActivity.enableLoginButton();
			loginActivity.dismissProgress();
			BaseActivity.showCustomToast(ServerResponse.getResponseMessage(response));

		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result code RESULT_OK closes login, whichever screen returned it.
		if (resultCode == RESULT_OK) {
			finish();
		}

	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		getSupportActionBar().hide();
		context = this;
		// Both inner objects capture this activity, so they must be built here and not before.
		responseHandler = new LoginResponseHandler();
		finishReceiver = new LoginFinishReceiver();
		usernameField = (CustomEditText) findViewById(R.id.username_edittext);
		passwordField = (CustomEditText) findViewById(R.id.password_edittext);
		backButton = (ImageButton) findViewById(R.id.back_button);
		loginButton = (ImageButton) findViewById(R.id.login_button);
		backButton.setOnTouchListener(buttonTouchListener);
		loginButton.setOnTouchListener(buttonTouchListener);

		registerReceiver(finishReceiver, new IntentFilter(
				"com.melvifen.finish.activity"));
		forgotPasswordLink = (TextView) findViewById(R.id.forget_password);
		forgotPasswordLink.setOnClickListener(new LoginClickListener(this));
		forgotPasswordLink.setTypeface(CustomFonts.getTypefaceArial());
		usernameField.setTypeface(CustomFonts.getTypefaceArial());
		passwordField.setTypeface(CustomFonts.getTypefaceArial());
		RelativeLayout baseRelativeLayout = (RelativeLayout) findViewById(R.id.baseLayout);
		// Touches on both the base and the background layouts go to LoginTouchHideKeyboard.
		baseRelativeLayout
				.setOnTouchListener(new LoginTouchHideKeyboard(this));
		View bgLayout = findViewById(R.id.bgLayout);
		bgLayout.setOnTouchListener(new LoginTouchHideKeyboard(this));
		passwordField.setOnEditorActionListener(passwordEditorListener);

		// Any failure in GCM setup is swallowed and leaves the device token pref unset, so
		// attemptLogin sends an empty token.
		try {

			// Register the device with GCM.
			registerReceiver(messageReceiver,
					new IntentFilter("com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));
			// GCMRegistrar returns "" when the device has no registration id yet; register then
			// runs asynchronously and stores nothing here.
			String regId = GCMRegistrar.getRegistrationId(this);
			if (regId.equals("")) {
				GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
			} else {
				// Saved under the key attemptLogin reads as device_token.
				MelvifenApp.putStringPref("com.melvifen.gcm.device.token", regId);
				if (GCMRegistrar.isRegisteredOnServer(this)) {
					// Skips registration.
				}
			}

		} catch (Exception e) {

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// All cleanup shares one try: if unregisterReceiver throws (for example for a receiver
		// that is not registered), the later steps are skipped.
		try {
			ParentHelper.hideKeyboard(context, passwordField);
			if (finishReceiver != null)
				unregisterReceiver(finishReceiver);
			if (messageReceiver != null)
				unregisterReceiver(messageReceiver);
			dismissProgress();
			// Cleared so that a later attemptLogin would build a fresh dialog.
			progressDialog = null;

		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		// Re-enabled on every resume, including a return from ForgetPasswordActivity.
		enableLoginButton();
		super.onResume();

	}

}
