/*
 * Runs the last step of parent sign-up. It collects a country code, mobile number and email,
 * validates them, and sends them with fields from earlier steps to the parent registration
 * service. On resume it reads those earlier fields and an optional photo URI from the intent's
 * "data" bundle into paramList, and a background task encodes the photo and appends it to the same
 * list. invalidateFilds adds the email, the joined mobile number and the stored GCM device token,
 * then onSignUp wraps the list in a request whose callbacks arrive in ServerResponseListener. A
 * registration code of "1" opens a confirmation dialog, any other code shows a toast and finishes
 * the activity, and a broadcast of the finish action also closes it.
 */
package com.melvifen.parent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.core.CustomEditText;
import com.android.core.CustomFonts;
import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.android.servercommunication.ServerResponse;
import com.google.android.gcm.GCMRegistrar;
import com.melvifen.beans.NVP;
import com.melvifen.util.ParentHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SignupActivityNextPhase2 extends BaseActivity {
	Context mContext;
	TextView tv_massege;
	ImageButton btnSignUp, btnBack;
	/**
	 * Fields gathered on earlier sign-up steps. It is reassigned from the intent on each resume
	 * and extended here with photo, email, mobile number and device token before the request is
	 * built.
	 */
	ArrayList<NVP> paramList;
	public static final int REQUEST_COUNTRYSELECT = 111;
	ProgressDialog mDialog;
	RelativeLayout mSinupParentlv;
	int signUpButtonTag = 121;
	FinishReceiver mLoginRiceiver;
	CustomEditText et_mobNo, et_email;
	TextView et_countryCode, selectCountry;
	ServerResponseListener mWebTaskListener;
	/**
	 * Set true by PhotoLoadTask on the main thread once it has appended the parent_photo
	 * parameter.
	 */
	boolean isImageTaskCompleted = false;
	AsyncTask<Void, Void, Void> mRegisterTask;
	
	/**
	 * Registered for the GCM display-message action in doGCMDeviceRegistrationIfNot and
	 * unregistered in onDestroy.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = new SignupNextPhase2Receiver(this);

	
	/**
	 * Registers the message receiver first. If no registration ID is stored locally it asks GCM
	 * for a new one and stores nothing here; otherwise it saves the existing ID under the
	 * device-token preference that invalidateFilds later reads.
	 */
	private void doGCMDeviceRegistrationIfNot() {
		registerReceiver(mHandleMessageReceiver, new IntentFilter("com.google.android.gcm.demo.app.DISPLAY_MESSAGE"));
		String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			GCMRegistrar.register(mContext, "YOUR_GCM_SENDER_ID");
		} else {
			MelvifenApp.putStringPref("com.melvifen.gcm.device.token", regId);
			GCMRegistrar.isRegisteredOnServer(SignupActivityNextPhase2.this);
		}
	}

	/**
	 * Background asynchronous task to load the image
	 */
	final class PhotoLoadTask extends AsyncTask {
		private SignupActivityNextPhase2 activity;
		private String encodedPhoto = "";
		private Uri imageUri;

		/**
		 * Contructor
		 * 
		 * @param imageUri
		 *            The URI of the image to load
		 */
		public PhotoLoadTask(Uri imageUri) {
			super();
			this.activity = SignupActivityNextPhase2.this;
			this.imageUri = imageUri;
		}

		/**
		 * Loads the image and encodes it as a string
		 */
		private Boolean loadAndEncodeBitmap() {
			// Stays null if the URI cannot be opened or decoded, because either exception is only
			// logged; encodedPhoto then keeps its empty default.
			Bitmap bitmap = null;
			// Load image in background
			try {
				bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), imageUri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (bitmap != null) {
				encodedPhoto = ParentHelper.bitmapToBase64(bitmap);
			}
			// Always null, and onPostExecute ignores the value, so the Boolean cast there just
			// passes null through.
			return null;
		}

		/**
		 * Result of loading the image method
		 * 
		 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
		 */
		@Override
		protected final Object doInBackground(Object... params) {
			return loadAndEncodeBitmap();
		}

		/**
		 * (Optional) Perform actions after loading the image in background
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected final void onPostExecute(Object result) {

			/*
			 * Method keeps the same signature of the result object from the
			 * doInBackground method Or Object if doInBackground return void
			 */

			super.onPostExecute((Boolean) result);
			// Runs after decoding, so the photo is appended after whatever setbundleExtras loaded
			// into paramList. If decoding failed, parent_photo is still added, with an empty
			// value.
			this.activity.paramList.add(new NVP("parent_photo", encodedPhoto));
			activity.isImageTaskCompleted = true;

		}
	}

	/**
	 * Receives the registration request's callbacks. Every path dismisses the progress dialog and
	 * re-enables the sign-up button that invalidateFilds disabled.
	 */
	final class ServerResponseListener implements com.android.servercommunication.ServerResponseListener {
		private SignupActivityNextPhase2 activity;

		private ServerResponseListener() {
			this.activity = SignupActivityNextPhase2.this;
		}

		@Override
		public final void onError(RequestConfig config, ServerResponse response) {
			activity.hideDialog();
				try{
					// A missing error or body throws here, and the exception is swallowed so the
					// button is still re-enabled on the next line.
					BaseActivity.showCustomToast(response.error.body);
				}catch (Exception e) {
					// the toast is best-effort
				}
				activity.setButtonEnable();
		}

		@Override
		public final void onSuccess(RequestConfig config, ServerResponse response, int retryCount) {
			activity.hideDialog();
			activity.setButtonEnable();
			BaseActivity.showCustomToast(ServerResponse.getResponseMessage(response));
		}

		@Override
		public final void onSuccess(RequestConfig config, ServerResponse response) {
			activity.hideDialog();
			activity.setButtonEnable();

			String responseCode = null;

			// Only the parent registration action is handled. A callback for any other action just
			// closes the dialog and re-enables the button.
			if (config.getAction().equalsIgnoreCase(ParentHelper.getActionName(ServerAction.PARENTREGISTRATION))) {
				responseCode = ServerResponse.getResponseCode(response);
				// Code "1" keeps the screen open behind the success dialog, whose listeners decide
				// what follows. Any other code shows the server's message and finishes this
				// activity.
				if (responseCode.equalsIgnoreCase("1")) {
					activity.onSuccessfullLogin(ServerResponse.getResponseMessage(response));
				}else{
					BaseActivity.showResponceToast(response);
					activity.finish();
				}
			}
		}
	}

	private void hideDialog() {
		if (mDialog != null)
			if (mDialog.isShowing())
				mDialog.dismiss();
	}

	/**
	 * Creates the progress dialog on first use and reuses it afterwards, so repeated sign-up
	 * attempts show the same instance.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.setMessage(SignupActivityNextPhase2.this.getString(R.string.please_wait));
		}
		mDialog.show();
	}

	/**
	 * Finishes this activity whenever the finish action is broadcast. It is registered in onCreate
	 * and unregistered in onDestroy.
	 */
	public final class FinishReceiver extends BroadcastReceiver {
		private SignupActivityNextPhase2 activity;

		public FinishReceiver() {
			this.activity = SignupActivityNextPhase2.this;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			this.activity.finish();
		}
	}

	/**
	 * Broadcasts the finish action first, so each receiver registered for it, including this
	 * activity's FinishReceiver, closes its activity. It then opens LoginActivity, where CLEAR_TOP
	 * removes activities above an existing LoginActivity in the task.
	 */
	final void goToLogin() {
		Intent intent = new Intent("com.melvifen.finish.activity");
		
		
		sendBroadcast(intent);
		intent = new Intent(getApplicationContext(), LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Checks fields in a fixed order: country code, then mobile number, then email. It stops at
	 * the first failure with a toast and, for the last two, focus on that field. The trimmed
	 * mobile number needs at least 8 characters, so "1234567" is rejected and "12345678" passes;
	 * the email must match the platform email pattern.
	 */
	final void invalidateFilds() {
	
		String countryCode = et_countryCode.getText().toString().trim();
		String mobNo = et_mobNo.getText().toString().trim();
		String email = et_email.getText().toString().trim();

		if (!TextUtils.isEmpty(countryCode)) {
			if (!TextUtils.isEmpty(mobNo) && mobNo.length()>=8) {
				if (!TextUtils.isEmpty(email)) {
					if (email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
						
					} else {
						et_email.requestFocus();
						Toast.makeText(mContext, getString(R.string.please_enter_valid_email), Toast.LENGTH_LONG).show();
						return;
					}
				} else {
					et_email.requestFocus();
					Toast.makeText(mContext, getString(R.string.please_enter_email), Toast.LENGTH_LONG).show();
					return;
				}
			} else {
				et_mobNo.requestFocus();
				Toast.makeText(mContext, getString(R.string.please_enter_mobile_no_correct), Toast.LENGTH_LONG).show();
				return;
			}
		} else {
			Toast.makeText(mContext, getString(R.string.please_enter_country_code), Toast.LENGTH_LONG).show();
			return;
		}
		
		// The dialog appears only after every check passes, so a rejected form leaves no spinner
		// showing.
		showDialog();
		
		String deviceToken = null;
		deviceToken = MelvifenApp.getStringPref("com.melvifen.gcm.device.token");
		// A missing or empty preference sends device_token as an empty string rather than null.
		if (TextUtils.isEmpty(deviceToken))
			deviceToken = "";
		
		paramList.add(new NVP("email", email));
		// Country code and number are joined with no separator, so "91" and "98765432" become
		// "9198765432".
		paramList.add(new NVP("mobile_no", countryCode + mobNo));
		paramList.add(new NVP("device_token", deviceToken));
		
		onSignUp(paramList);
		// Disabled after the request starts; ServerResponseListener and onResume enable it again.
		btnSignUp.setEnabled(false);

	}

	/**
	 * Builds the request parameters with the four fixed pairs first, then each NVP in list order;
	 * a null list adds nothing. The action name set here is what ServerResponseListener.onSuccess
	 * compares against to recognise this request.
	 */
	public void onSignUp(List<NVP> nvpPairs) {
		RequestConfig config = new RequestConfig();
		config.setUrl(ParentHelper.buildActionUrl(ServerAction.PARENTREGISTRATION));
		config.setContext(this.mContext);
		config.setRequestType(ServerAction.PARENTREGISTRATION);

		List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
		nameValuePairs.add(new BasicNameValuePair("webservice_auth", "YOUR_WEBSERVICE_AUTH"));
		nameValuePairs.add(new BasicNameValuePair("webservice_auth_pass", "YOUR_WEBSERVICE_AUTH_PASS"));
		nameValuePairs.add(new BasicNameValuePair("version", String.valueOf(MelvifenApp.versionName)));
		nameValuePairs.add(new BasicNameValuePair("device_type", "android"));

		if (nvpPairs != null) {
			for (NVP nvp : nvpPairs) {
				nameValuePairs.add(new BasicNameValuePair(nvp.getName(), nvp.getValue()));
			}
		}
		config.setParams(nameValuePairs);
		config.setAction(ParentHelper.getActionName(ServerAction.PARENTREGISTRATION));
		new ServerRequest(this.mContext, config, mWebTaskListener).execute();

	}

	public void onRegister() {
		invalidateFilds();
	}

	public void onBack() {
		finish();
	}

	
	
	private String getArray(Bitmap bm) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 90, stream);
		byte[] byteArray = stream.toByteArray();
		return Base64.encodeToString(byteArray, Base64.DEFAULT);
	}

	private String getImageString(Uri u) {
		
		return "";
	}

	/**
	 * Shared by the country-code field and its surrounding row, so tapping either one starts the
	 * country picker for a result.
	 */
	View.OnClickListener openCountryActivity = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SignupActivityNextPhase2.this, CountryActivity.class);
			startActivityForResult(intent, REQUEST_COUNTRYSELECT);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_COUNTRYSELECT:
			if (resultCode == RESULT_OK) {
				// The name fills the visible country label. The code goes into et_countryCode, the
				// field that invalidateFilds validates and sends.
				String countryname = data.getStringExtra("cname");
				String countrycode = data.getStringExtra("ccode");
				selectCountry.setText(countryname);
				et_countryCode.setText(countrycode);
			}
			break;

		default:
			break;
		}
	}

	private void setCustomTypeFace() {
		et_mobNo.setTypeface(CustomFonts.getTypefaceArial());
		et_countryCode.setTypeface(CustomFonts.getTypefaceArial());
		et_email.setTypeface(CustomFonts.getTypefaceArial());
		et_email.setOnEditorActionListener(doneListener);
	}

	private TextView.OnEditorActionListener doneListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Registration is triggered by the Done action, by Enter with an unspecified action,
			// or by IME_NULL, once per key press: a consumed Enter comes back on its key up.
			// Returning true consumes the event.
			boolean isDone = actionId == EditorInfo.IME_ACTION_DONE;
			boolean isEnter = actionId == EditorInfo.IME_ACTION_UNSPECIFIED && event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
			boolean isNull = actionId == EditorInfo.IME_NULL;
			// Register on 'Done' or Enter

			if (isDone || isEnter || isNull) {
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
					onRegister();
				return true;
			}
			return false;
		}
	};
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Registers the finish receiver and creates the response listener before any request can be
	 * sent, then wires the views. GCM registration runs last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_signup);
		mContext = this;
		getSupportActionBar().hide();
		mLoginRiceiver = new FinishReceiver();
		mWebTaskListener = new ServerResponseListener();
		registerReceiver(mLoginRiceiver, new IntentFilter("com.melvifen.finish.activity"));
		btnSignUp = (ImageButton) findViewById(R.id.btnRegister_signUp);
		btnBack = (ImageButton) findViewById(R.id.btnBack_signUp);
		et_mobNo = (CustomEditText) findViewById(R.id.editTextMobNo_SignUp);
		et_countryCode = (TextView) findViewById(R.id.editTextCountryPh_SignUp);
		et_email= (CustomEditText) findViewById(R.id.editTextEmail);
		et_countryCode.setOnClickListener(openCountryActivity);
		et_mobNo.requestFocus();
		setCustomTypeFace();
		setParentTouchListener();
		selectCountry = (TextView) findViewById(R.id.tv_selectCountry);
		LinearLayout lv = (LinearLayout)findViewById(R.id.ll_countryCode);
		lv.setOnClickListener(openCountryActivity);
		btnSignUp.setOnTouchListener(buttonTouchListener);
		btnBack.setOnTouchListener(buttonTouchListener);
		
		doGCMDeviceRegistrationIfNot();
	}

	private void setParentTouchListener() {
		mSinupParentlv = (RelativeLayout) findViewById(R.id.outerScroll_SignUp);
		mSinupParentlv.setOnTouchListener(new SignupNextPhase2EmailHideKeyboardListener(this));
		ScrollView sv = (ScrollView)findViewById( R.id.innerScroll_signUp );
		sv.setOnTouchListener( new SignupNextPhase2EmailHideKeyboardListener(this) );
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mLoginRiceiver);
		ParentHelper.hideKeyboard(mContext, et_email);
		if (mHandleMessageReceiver != null)
		unregisterReceiver(mHandleMessageReceiver);
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private OnTouchListener buttonTouchListener = new SignupNextPhase2ButtonTouchListener(this);

	/**
	 * Re-enables sign-up and re-reads the intent bundle on every resume. Returning from the
	 * country picker therefore reassigns paramList and starts the photo task again.
	 */
	@Override
	protected void onResume() {
		setButtonEnable();
		setbundleExtras();
		super.onResume();
	}

	/**
	 * Without a bundle holding "params" there is nothing to register, so it shows a toast and
	 * finishes. A present bundle with no "uri" skips the photo task.
	 */
	private void setbundleExtras() {
		Bundle bundle = getIntent().getBundleExtra("data");
		if(bundle!=null&&bundle.containsKey("params")){
			paramList = (ArrayList<NVP>) bundle.getSerializable("params");
			Uri uri =(Uri) bundle.getParcelable("uri");
			
			if(uri!=null){
				new PhotoLoadTask(uri).execute();
			}
			

		}
		else{
			Toast.makeText(mContext, "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		
	}

	private void setButtonEnable() {
		if (btnSignUp != null)
			btnSignUp.setEnabled(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	};

	/**
	 * Turns off touch focus on all three fields and plain focus on the mobile number;
	 * setFocusableTrue turns these same four settings back on.
	 */
	final void setFocusableFalse() {
		et_countryCode.setFocusableInTouchMode(false);
		et_email.setFocusableInTouchMode(false);
		et_mobNo.setFocusableInTouchMode(false);
		et_mobNo.setFocusable(false);
	}

	final void setFocusableTrue() {
		et_countryCode.setFocusableInTouchMode(true);
		et_email.setFocusableInTouchMode(true);
		et_mobNo.setFocusableInTouchMode(true);
		et_mobNo.setFocusable(true);
	}

	/**
	 * Shows the server's message in a dialog. Its OK and cancel handlers are separate listener
	 * objects, each given this activity.
	 */
	private void onSuccessfullLogin(String message) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
		alertDialog.setTitle(getString(R.string.registered));
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton(getString(R.string.OK), new SignupNextPhase2DialogOkListener(this));
		alertDialog.setOnCancelListener(new SignupNextPhase2DialogCancelListener(this));
		alertDialog.create().show();
	}

	/**
	 * Returns the file path from the MediaStore DATA column of the first row. When the query
	 * yields no cursor, it falls back to the URI's own path.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		Cursor cursor = getContentResolver().query(contentUri, null, // all
																		// columns
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // default sort order

		if (cursor == null) {
			return contentUri.getPath();
		} else {
			cursor.moveToFirst();
			String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			cursor.close();
			return path;
		}

	}

}
