/*
 * Screen for requesting a password reset by username. The username is checked on the device, then
 * posted to the server with a progress dialog showing. The inner response handler dismisses the
 * dialog and toasts the server's message. On a success code it also swaps the form view for the
 * success view and hides both side buttons. The static helpers take the activity as an argument
 * and work on its package-visible fields. The close button ends the screen with RESULT_OK, and
 * cancelAndFinish ends it with RESULT_CANCELED.
 */
package com.melvifen.parent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.core.CustomEditText;
import com.android.core.CustomFonts;
import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.android.servercommunication.ServerResponse;
import com.android.servercommunication.ServerResponseListener;
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private View.OnTouchListener backgroundTouchListener = new ForgetPasswordTouchListener(
			this);

	private TextView.OnEditorActionListener editorActionListener = new EnterKeyListener(
			this);
	private View.OnTouchListener buttonTouchListener = new ButtonPressListener(
			this);

	private TextView titleText;
	private TextView messageText;
	CustomEditText usernameEdit;
	ImageButton leftButton;
	ImageButton rightButton;
	ProgressDialog progressDialog;
	ForgetPasswordResponseHandler responseHandler;
	private ImageButton closeButton;
	private ScrollView formScroll;
	private ScrollView successScroll;
	Context context;

	// Validates the entered username and posts the forget-password request.
	static void sendForgetPasswordRequest(ForgetPasswordActivity activity) {
		// The empty check comes before the length check, so an empty field gets the "required"
		// message rather than "too short". For example, "abc" fails the length test and moves
		// focus to the field, while "abcd" passes.
		String username = activity.usernameEdit.getText().toString();
		if (TextUtils.isEmpty(username)) {
			Toast.makeText(activity.context, activity.getString(R.string.username_required),
					Toast.LENGTH_LONG).show();
		} else if (username.length() < 4) {
			activity.usernameEdit.requestFocus();
			Toast.makeText(activity.context, activity.getString(R.string.username_too_short),
					Toast.LENGTH_LONG).show();
		} else {
			// The dialog is created once and then reused by later attempts on the same screen.
			if (activity.progressDialog == null) {
				activity.progressDialog = new ProgressDialog(activity.context);
				activity.progressDialog.setMessage(activity
						.getString(R.string.loading_wait));
			}
			activity.progressDialog.show();
			// One constant sets the URL, the request type and the action name. The handler later
			// compares the action name to decide whether the reply is a forget-password reply.
			RequestConfig request = new RequestConfig();
			request.setUrl(ParentHelper
					.buildActionUrl(ServerAction.PARENTFORGETPASSWORD));
			request.setContext(activity.context);
			request.setRequestType(ServerAction.PARENTFORGETPASSWORD);
			List<BasicNameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("username", username));
			request.setParams(ParentHelper.buildRequestParams(params));
			// Each request gets a new handler bound to this activity, replacing the one kept from
			// any earlier request.
			activity.responseHandler = activity.new ForgetPasswordResponseHandler();
			request.setAction(ParentHelper
					.getActionName(ServerAction.PARENTFORGETPASSWORD));
			new ServerRequest(activity.context, request,
					activity.responseHandler).execute();
		}
	}

	/**
	 * Turns both focus flags back on, so the field accepts key and touch input again. It is the
	 * exact inverse of disableUsernameInput.
	 */
	static void enableUsernameInput(ForgetPasswordActivity activity) {
		activity.usernameEdit.setFocusable(true);
		activity.usernameEdit.setFocusableInTouchMode(true);
	}

	/**
	 * If this activity runs inside a parent activity, the result is set on the parent, because
	 * that is where the caller reads it. Otherwise it is set on this activity.
	 */
	static void cancelAndFinish(ForgetPasswordActivity activity) {
		Intent returnIntent = new Intent();
		if (activity.getParent() != null) {
			activity.getParent().setResult(RESULT_CANCELED, returnIntent);
		} else {
			activity.setResult(RESULT_CANCELED, returnIntent);
		}
		activity.finish();
	}

	static void disableUsernameInput(ForgetPasswordActivity activity) {
		activity.usernameEdit.setFocusable(false);
		activity.usernameEdit.setFocusableInTouchMode(false);
	}

	@Override
	public void onClick(View v) {

		// Only the close button registers this activity as its click listener. It reports
		// RESULT_OK, using the same parent-or-self routing as cancelAndFinish.
		switch (v.getId()) {
		case R.id.imageView4: {
			Intent returnIntent = new Intent();
			if (getParent() != null) {
				getParent().setResult(RESULT_OK, returnIntent);
			} else {
				setResult(RESULT_OK, returnIntent);
			}
			finish();
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		// Must run before any findViewById call below, because the views only exist once the
		// layout is inflated.
		setContentView(R.layout.login_forget_password);
		context = this;
		titleText = (TextView) findViewById(R.id.textView1);
		messageText = (TextView) findViewById(R.id.textView3);
		usernameEdit = (CustomEditText) findViewById(R.id.editText1);
		leftButton = (ImageButton) findViewById(R.id.imageButton_left);
		rightButton = (ImageButton) findViewById(R.id.imageButton_right);
		closeButton = (ImageButton) findViewById(R.id.imageView4);

		formScroll = (ScrollView) findViewById(R.id.forgetFormScroll);
		successScroll = (ScrollView) findViewById(R.id.forgetSuccessScroll);

		leftButton.setOnTouchListener(buttonTouchListener);
		rightButton.setOnTouchListener(buttonTouchListener);

		closeButton.setOnClickListener(this);

		// The screen always starts on the form, and the success view appears only after a success
		// reply.
		successScroll.setVisibility(View.GONE);
		formScroll.setVisibility(View.VISIBLE);
		usernameEdit.setOnEditorActionListener(editorActionListener);
		titleText.setTypeface(CustomFonts.getTypefaceArial());
		messageText.setTypeface(CustomFonts.getTypefaceArial());
		usernameEdit.setTypeface(CustomFonts.getTypefaceArial());

		// The same touch listener goes on both the form container and the outer background, so a
		// touch on either one reaches it.
		View forgetFormContainer = findViewById(R.id.forget_form_container);
		forgetFormContainer.setOnTouchListener(backgroundTouchListener);
		findViewById(R.id.forget_background).setOnTouchListener(backgroundTouchListener);

	}

	final class ForgetPasswordResponseHandler implements
			ServerResponseListener {
		private ForgetPasswordActivity activity;

		private ForgetPasswordResponseHandler() {
			this.activity = ForgetPasswordActivity.this;
		}

		@Override
		public final void onError(RequestConfig request, ServerResponse response) {
			// The dialog is dismissed only if it exists and is showing, which also covers an error
			// arriving before any dialog was made.
			if ((activity.progressDialog != null)
					&& (activity.progressDialog.isShowing()))
				activity.progressDialog.dismiss();
			// Any exception, such as a reply without an error body, is swallowed, so the user then
			// sees no message.
			try {
				showCustomToast(response.error.body);
			} catch (Exception e) {

			}

		}

		@Override
		public final void onSuccess(RequestConfig request,
				ServerResponse response) {

			try {
				// The view swap needs both a matching action and a response code of "1", compared
				// case-insensitively. Any other code leaves the form in place, and its message is
				// still toasted below.
				if ((request.getAction().equalsIgnoreCase(ParentHelper
						.getActionName(ServerAction.PARENTFORGETPASSWORD)))
						&& (ServerResponse.getResponseCode(response)
								.equalsIgnoreCase("1"))) {
					activity.leftButton.setVisibility(View.INVISIBLE);
					activity.rightButton.setVisibility(View.INVISIBLE);
					// Each button's word lies over it in the same frame and goes with it.
					((View) activity.leftButton.getParent()).setVisibility(View.INVISIBLE);
					((View) activity.rightButton.getParent()).setVisibility(View.INVISIBLE);

					activity.formScroll.setVisibility(View.GONE);
					activity.successScroll.setVisibility(View.VISIBLE);
				}
				showCustomToast(ServerResponse.getResponseMessage(response));
			} catch (Exception e) {
			}

			// Placed after the try, so the dialog is dismissed even when reading the response
			// throws.
			if ((activity.progressDialog != null)
					&& (activity.progressDialog.isShowing()))
				activity.progressDialog.dismiss();
		}

		/**
		 * This overload only dismisses the dialog and shows the message. It never swaps the form
		 * for the success view, even on a success code.
		 */
		@Override
		public final void onSuccess(RequestConfig request,
				ServerResponse response, int retryCount) {

			if ((activity.progressDialog != null)
					&& (activity.progressDialog.isShowing()))
				activity.progressDialog.dismiss();
			showCustomToast(ServerResponse.getResponseMessage(response));
		}
	}

}
