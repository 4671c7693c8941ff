/*
 * Change-password screen. onCreate wires the field listeners, registers a finish broadcast
 * receiver and creates a ResponseHandler. submitPasswordChange checks the three trimmed fields in
 * order and, only when all pass, shows a progress dialog and sends a CHANGEPASSWORD request.
 * ResponseHandler then closes the dialog and reacts to the server's response code. The listeners
 * are built in the constructor, but the views they use are assigned only in onCreate, and the
 * receiver registered there is unregistered in onDestroy.
 */
package com.melvifen.parent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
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
import com.melvifen.util.ParentHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Screen that checks the three password fields, sends a CHANGEPASSWORD request and closes on a
 * "com.melvifen.finish.activity" broadcast.
 */
public class ChangePasswordActivity extends BaseActivity {
	
	private View.OnClickListener submitClickListener;
	private View.OnTouchListener buttonTouchListener;
	private TextView.OnEditorActionListener editorActionListener;
	private RelativeLayout rootLayout;
	CustomEditText newPasswordField, oldPasswordField, confirmPasswordField;
	ImageButton oldEyeButton, newEyeButton;
	private FinishReceiver finishReceiver;
	/**
	 * Set to this in onCreate and used for toasts, the progress dialog, the alert builder and the
	 * request config.
	 */
	Context context;
	private ResponseHandler responseHandler;
	/**
	 * Created on the first valid submit and reused afterwards; every callback path dismisses it
	 * only while it is showing.
	 */
	private ProgressDialog progressDialog;
	
	public ChangePasswordActivity() {
		super();
		// All three listeners get this activity; they are built before onCreate, so they must not
		// touch views until the layout exists.
		submitClickListener = new ChangePasswordClickListener(this);
		buttonTouchListener = new ChangePasswordTouchListener(this);
		editorActionListener = new ChangePasswordEditorActionListener(this);
	}

	// Lets the password fields take focus again.
	static void enableFieldFocus(ChangePasswordActivity activity) {
		activity.oldPasswordField.setFocusableInTouchMode(true);
		activity.newPasswordField.setFocusableInTouchMode(true);
		activity.confirmPasswordField.setFocusableInTouchMode(true);
		activity.oldPasswordField.setFocusable(true);
		activity.newPasswordField.setFocusable(true);
		activity.confirmPasswordField.setFocusable(true);
	}

	// Stops the password fields from taking focus.
	static void disableFieldFocus(ChangePasswordActivity activity) {
		activity.oldPasswordField.setFocusableInTouchMode(false);
		activity.newPasswordField.setFocusableInTouchMode(false);
		activity.confirmPasswordField.setFocusableInTouchMode(false);
		activity.oldPasswordField.setFocusable(false);
		activity.newPasswordField.setFocusable(false);
		activity.confirmPasswordField.setFocusable(false);
	}
	
	/**
	 * Runs on create and again after a reply with code "1" or "0".
	 */
	private void clearFields() {
		oldPasswordField.setText("");
		newPasswordField.setText("");
		confirmPasswordField.setText("");
	}
	
	/**
	 * Checks stop at the first failure, which focuses the offending field and shows a toast.
	 * Length is measured after trimming, so "  abc12 " becomes 5 characters and fails the minimum
	 * of 6. A confirm mismatch clears both the new and confirm fields.
	 */
	final void submitPasswordChange() {
		String oldpass = oldPasswordField.getText().toString().trim();
		String newpass = newPasswordField.getText().toString().trim();
		String cnfpass = confirmPasswordField.getText().toString().trim();
		
		if(TextUtils.isEmpty(oldpass)) {
			oldPasswordField.requestFocus();
			Toast.makeText(context, getString(R.string.old_password_required), Toast.LENGTH_LONG).show();
		} else if(oldpass.length() < 6) {
			oldPasswordField.requestFocus();
			Toast.makeText(context, getString(R.string.password_too_short), Toast.LENGTH_LONG).show();
		} else if(TextUtils.isEmpty(newpass)) {
			newPasswordField.requestFocus();
			Toast.makeText(context, getString(R.string.new_password_required), Toast.LENGTH_LONG).show();
		} else if(newpass.length() < 6) {
			newPasswordField.requestFocus();
			Toast.makeText(context, getString(R.string.password_too_short), Toast.LENGTH_LONG).show();
		} else if(TextUtils.isEmpty(cnfpass)) {
			confirmPasswordField.requestFocus();
			Toast.makeText(context, getString(R.string.confirm_password_required), Toast.LENGTH_LONG).show();
		} else if(!newpass.equals(cnfpass)) {
			newPasswordField.requestFocus();
			confirmPasswordField.setText("");
			newPasswordField.setText("");
			Toast.makeText(context, getString(R.string.passwords_do_not_match), Toast.LENGTH_LONG).show();
		} else {
			// The dialog is built once and reused, so repeated submits show the same instance.
			if(progressDialog==null) {
	  			progressDialog = new ProgressDialog(context);
	  			progressDialog.setMessage(getString(R.string.loading_wait));
	  		}
	  		progressDialog.show();
			
			List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
			list.add(new BasicNameValuePair("sessionId", MelvifenApp.getStringPref("com.soldebex.sessionid")));
			list.add(new BasicNameValuePair("loginuserid", MelvifenApp.getStringPref("com.melvifen.parentid")));
			list.add(new BasicNameValuePair("old_password", oldpass));
			list.add(new BasicNameValuePair("new_password", newpass));
			// The config gets url, context, type, params and action but no body. ResponseHandler
			// later matches the action name to recognise this reply.
			RequestConfig requestconfig = new RequestConfig();
			requestconfig.setUrl(ParentHelper.buildActionUrl(ServerAction.CHANGEPASSWORD));
            requestconfig.setContext(context);
            requestconfig.setRequestType(ServerAction.CHANGEPASSWORD);
            requestconfig.setParams(ParentHelper.buildRequestParams(list));
            requestconfig.setAction(ParentHelper.getActionName(ServerAction.CHANGEPASSWORD));
            (new ServerRequest(context, requestconfig, responseHandler)).execute();
            
		}
	}
	
	public final void onBackClick() {
		finish();
	}
	
	public final void onSubmitClick() {
		submitPasswordChange();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 100 coming back with RESULT_OK closes this screen as well.
		if(requestCode == 100 && resultCode == RESULT_OK) {
			finish();
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}
	
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_change_password);
		context = this;
		finishReceiver = new FinishReceiver();
		responseHandler = new ResponseHandler();
		// A broadcast with this action from anywhere in the app closes the screen; onDestroy holds
		// the matching unregister.
		registerReceiver(finishReceiver, new IntentFilter("com.melvifen.finish.activity"));
		
		oldEyeButton = (ImageButton) findViewById(R.id.imageButton1);
		newEyeButton = (ImageButton) findViewById(R.id.imageButton2);
		oldEyeButton.setOnTouchListener(buttonTouchListener);
		newEyeButton.setOnTouchListener(buttonTouchListener);
		findViewById(R.id.submitbtnview).setOnClickListener(submitClickListener);
		
		oldPasswordField = (CustomEditText) findViewById(R.id.oldpasswordfield);
		newPasswordField = (CustomEditText) findViewById(R.id.newpasswordfield);
		confirmPasswordField = (CustomEditText) findViewById(R.id.confirmpasswordfield);
		
		oldPasswordField.setTypeface(CustomFonts.getTypefaceArial());
		newPasswordField.setTypeface(CustomFonts.getTypefaceArial());
		confirmPasswordField.setTypeface(CustomFonts.getTypefaceArial());
		
		confirmPasswordField.setOnEditorActionListener(editorActionListener);
		
		rootLayout = (RelativeLayout)findViewById(R.id.relativeLayout1);
		rootLayout.setOnTouchListener(new ChangePasswordKeyboardTouchListener(this));
		
		// The same listener type is attached to both the root layout and the scroll view, so
		// touches on either reach it.
		findViewById(R.id.scrollView1).setOnTouchListener(new ChangePasswordKeyboardTouchListener(this));
		clearFields();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
	    // Both spans cover the whole title, from index 0 to its length.
	    SpannableString abtitle = new SpannableString("Change password");
	    abtitle.setSpan(new TypefaceSpan("GibsonLight-Regular.ttf"), 0, abtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    abtitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.header_text)), 0, abtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    getSupportActionBar().setTitle(abtitle);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with the registration in onCreate; without it the receiver
		// would outlive the activity.
		unregisterReceiver(finishReceiver);
		ParentHelper.hideKeyboard(context, newPasswordField);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	protected void onPause() {
		super.onPause();
		ParentHelper.hideKeyboard(context, newPasswordField);
	}
	
	protected void onResume() {
		// Each resume puts focus back on the old-password field.
		oldPasswordField.requestFocus();
		super.onResume();
	}
	
	/**
	 * As an inner class it keeps the enclosing activity and finishes it for any intent, without
	 * reading its contents.
	 */
	public final class FinishReceiver extends BroadcastReceiver {
		private ChangePasswordActivity activity;

		public FinishReceiver() {
			super();
			activity = ChangePasswordActivity.this;
		}

		public final void onReceive(Context context, Intent intent) {
			activity.finish();
		}
	}
	
	final class ResponseHandler implements ServerResponseListener {
		
		private ChangePasswordActivity activity;
	 	
		ResponseHandler() {
			activity = ChangePasswordActivity.this;
		}
		
		public final void onError(RequestConfig request, ServerResponse response) {
			if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
				
			}
			try {
				// If the error or its message lookup throws, the exception is swallowed and no
				// toast appears.
				BaseActivity.showCustomToast(response.error.message);
			} catch(Exception e) {
				
			}
		}
	 
		public final void onSuccess(RequestConfig request, ServerResponse response) {
			// Only a reply whose action matches CHANGEPASSWORD is handled. Code "1" clears the
			// fields and shows a dialog with the server message, and "0" clears the fields and
			// shows a toast. Any other code, including the "-1" default for a missing
			// ResponseCode, only closes the progress dialog.
			if(request.getAction().equalsIgnoreCase(ParentHelper.getActionName(ServerAction.CHANGEPASSWORD))) {
				if(ServerResponse.getResponseCode(response).equalsIgnoreCase("1")) {
					activity.clearFields();
					AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
					builder.setTitle(activity.getString(R.string.dialog_title));
					builder.setMessage(ServerResponse.getResponseMessage(response));
					builder.setPositiveButton(activity.getString(R.string.dialog_ok), new ChangePasswordDialogOkListener(activity));
					builder.setOnCancelListener(new ChangePasswordDialogCancelListener(activity));
					builder.create().show();
				} else if(ServerResponse.getResponseCode(response).equalsIgnoreCase("0")) {
					activity.clearFields();
					BaseActivity.showResponceToast(response);
				}
			}
			if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
		}
	    
		/**
		 * The retry-count variant does nothing but close the progress dialog.
		 */
		public final void onSuccess(RequestConfig request, ServerResponse response, int retryCount) {
			if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
		}
	}
}
