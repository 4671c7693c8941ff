/*
 * Lets a signed-in parent view and edit their name, last name, mobile number and photo. onCreate
 * fills the form from stored preferences, then asks the server for fresh parent information;
 * submitProfile validates the fields and sends an update. Both requests share one
 * ResponseListener, which tells them apart by action name, stores returned values and closes the
 * shared progress dialog. A new photo goes through pick, crop and compress in onActivityResult and
 * is kept as base64 text until the next submit. A finish broadcast, Up, logout or a failed photo
 * step closes the screen.
 */
package com.melvifen.parent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.android.servercommunication.ServerResponseListener;
import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.soundcloud.android.crop.Crop;
import com.melvifen.error.AppLogger;
import com.melvifen.util.ParentHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class EditParentProfileActivity extends BaseActivity {

	CustomEditText nameField;
	CustomEditText lastNameField;
	CustomEditText mobileField;
	/**
	 * Set to this in onCreate before any dialog or request; toasts, dialogs and server requests
	 * all use it, so nothing that needs it may run earlier.
	 */
	Context context;
	ImageView photoView;
	private FinishReceiver finishReceiver;
	ImageButton galleryButton;
	ImageButton cameraButton;
	private TextView changePhotoLink;
	Uri photoUri;
	private RelativeLayout rootLayout;
	private ProgressDialog progressDialog;
	/**
	 * Empty means no new photo was chosen; after a successful crop it holds the base64 text of the
	 * image, and submitProfile sends it as parent_photo only when non-empty.
	 */
	private String photoPath = "";
	/**
	 * One listener serves both the information and the update request; it is created in onCreate
	 * before the first request.
	 */
	private ResponseListener responseListener;
	private OnClickListener photoClickListener = new ProfileClickListener(
			this);
	private OnTouchListener touchListener = new ButtonTouchListener(this);
	private OnEditorActionListener editorActionListener = new EditorDoneListener(
			this);

	/**
	 * Starts a square crop of picUri whose result returns to onActivityResult under
	 * Crop.REQUEST_CROP; the yyyyMMdd_HHmmss name has one-second resolution, so two crops in the
	 * same second share one file.
	 */
	private void cropImage(Uri picUri) {
		// crop output goes to a timestamped file in the cache directory
		File mediaStorageDir = getCacheDir();
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String mediaFileName = timeStamp + ".jpg";
		Uri imageUri = Uri.fromFile(new File(mediaStorageDir,
				mediaFileName));
		new Crop(picUri).output(imageUri).asSquare().start(this);
	}

	// lets the form fields take focus again
	static void enableFields(EditParentProfileActivity activity) {
		activity.nameField.setFocusableInTouchMode(true);
		activity.lastNameField.setFocusableInTouchMode(true);
		activity.mobileField.setFocusableInTouchMode(true);
		activity.nameField.setFocusable(true);
		activity.lastNameField.setFocusable(true);
		activity.mobileField.setFocusable(true);
	}

	// keeps the form fields from taking focus
	static void disableFields(EditParentProfileActivity activity) {
		// Clearing both flags keeps a touch from moving focus into a field; enableFields restores
		// the same two flags.
		activity.nameField.setFocusableInTouchMode(false);
		activity.lastNameField.setFocusableInTouchMode(false);
		activity.mobileField.setFocusableInTouchMode(false);
		activity.nameField.setFocusable(false);
		activity.lastNameField.setFocusable(false);
		activity.mobileField.setFocusable(false);
	}

	/*
	 * fill the form and the avatar from the stored profile values
	 */
	private void loadProfile() {
		// These keys match the ones written by the update branch of ResponseListener.
		String mobileNumber = MelvifenApp
				.getStringPref("parent_mobile_no");
		String lastName = MelvifenApp
				.getStringPref("parent_last_name");
		String name = MelvifenApp.getStringPref("parent_name");
		String imageUrl = MelvifenApp
				.getStringPref("parent_image");

		nameField.setText(name);
		lastNameField.setText(lastName);
		mobileField.setText(mobileNumber);

		// image display
		AQuery aq = new AQuery(photoView);

		// The preset bitmap is shown in the view while the remote image loads.
		ImageOptions options = new ImageOptions();
		Bitmap placeHolderBitmap = BitmapFactory
				.decodeResource(getResources(),
						R.drawable.profile_photo_bg);
		options.preset = placeHolderBitmap;

		aq.id(photoView).image(imageUrl, options);

		// The second load of the same URL caches it in memory and on file, keeps its original size
		// (target width 0, no fallback resource) and passes the result to AvatarLoadCallback.
		aq.id(photoView).image(imageUrl, true, true, 0, 0, new AvatarLoadCallback(this));
	}

	/**
	 * Creates the dialog once and reuses it for every request; ResponseListener dismisses it when
	 * a response or error arrives. It is built on context, so it must not run before onCreate sets
	 * that field.
	 */
	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(getString(R.string.progress_loader));
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.show();
	}

	/**
	 * Checks the trimmed fields in the order name, last name, mobile; the first failure focuses
	 * that field, shows a toast and sends nothing. A mobile number needs at least 8 characters
	 * after trimming: "1234567" fails and "12345678" passes, with no digit check. Valid input
	 * shows progress and posts an update whose reply reaches ResponseListener.onSuccess under the
	 * UPDATEPARENTPROFILE action.
	 */
	final void submitProfile() {
		String name = nameField.getText().toString().trim();
		String lastName = lastNameField.getText().toString().trim();
		String mobileNumber = mobileField.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			nameField.requestFocus();

			Toast.makeText(this.context, getString(R.string.invalid_name),
					Toast.LENGTH_LONG).show();

		} else if (TextUtils.isEmpty(lastName)) {
			lastNameField.requestFocus();

			Toast.makeText(this.context, getString(R.string.invalid_last_name),
					Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(mobileNumber)
				|| mobileNumber.length() < 8) {
			mobileField.requestFocus();

			Toast.makeText(this.context, getString(R.string.invalid_mobile_no),
					Toast.LENGTH_LONG).show();

		} else {
			showProgress();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Session id and parent id come from the same preference keys as the information
			// request in onCreate.
			params.add(new BasicNameValuePair(
					"sessionId", MelvifenApp.getStringPref(
							"com.soldebex.sessionid")));
			params.add(new BasicNameValuePair(
					"loginuserid", MelvifenApp.getStringPref(
							"com.melvifen.parentid")));
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair(
					"parent_last_name", lastName));
			if (!TextUtils.isEmpty(photoPath)) {
				// means photo path has been changed
				params.add(new BasicNameValuePair(
						"parent_photo", photoPath));
			}
			params.add(new BasicNameValuePair(
					"mobile_no", mobileNumber));
			// URL, request type and action name all derive from the same ServerAction;
			// ResponseListener routes the reply by comparing against that action name.
			RequestConfig requestConfig = new RequestConfig();
			requestConfig.setUrl(ParentHelper
					.buildActionUrl(ServerAction.UPDATEPARENTPROFILE));
			requestConfig.setContext(context);
			requestConfig
					.setRequestType(ServerAction.UPDATEPARENTPROFILE);
			requestConfig.setParams(ParentHelper.buildRequestParams(params));
			requestConfig.setAction(ParentHelper
					.getActionName(ServerAction.UPDATEPARENTPROFILE));
			new ServerRequest(this.context, requestConfig, responseListener)
					.execute();
		}

	}

	/**
	 * Request code 1213 has no branch in onActivityResult, so its result only reaches the base
	 * implementation.
	 */
	public final void openChangePassword() {
		startActivityForResult(new Intent(context,
				ChangePasswordActivity.class), 1213);
	}

	public final void closeActivity() {
		finish();
	}

	public final void submit() {
		submitProfile();
	}

	/**
	 * Finishes this screen when the "com.melvifen.finish.activity" broadcast arrives. It is
	 * registered in onCreate and unregistered in onDestroy.
	 */
	public final class FinishReceiver extends BroadcastReceiver {

		private EditParentProfileActivity activity;

		public FinishReceiver() {
			activity = EditParentProfileActivity.this;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			activity.finish();

		}

	}

	/**
	 * Handles two steps of the photo flow. A pick result with a data URI is cropped directly;
	 * without one, the file path is read from the MediaStore DATA column of photoUri, and the
	 * no-intent case also rotates and compresses that file first. A crop result is turned into a
	 * file path, compressed, encoded to base64 for upload and shown as a circle. Any exception the
	 * inner try does not catch ends the screen, and every result still reaches the base
	 * implementation.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == Crop.REQUEST_PICK
					&& resultCode == RESULT_OK) {

				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						cropImage(uri);
					} else {
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor cursor = managedQuery(photoUri, filePathColumn,
								null, null, null);

						int columnIndex = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						// moveToFirst must run before getString; the first row's DATA value is
						// taken as the picked file's path.
						cursor.moveToFirst();
						String picturePath = cursor.getString(columnIndex);
						uri = Uri.fromFile(new File(picturePath));
						cropImage(uri);
					}
				} else {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					Cursor cursor = managedQuery(photoUri, filePathColumn,
							null, null, null);

					int columnIndex = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();

					String picturePath = cursor.getString(columnIndex);
					File file = new File(picturePath);
					ParentHelper.rotateAndCompressImage(file);
					Uri uri = Uri.fromFile(file);
					cropImage(uri);
				}
			} else if (requestCode == Crop.REQUEST_CROP) {
				if (resultCode == RESULT_OK) {
					Uri uri = Crop.getOutput(data);
					Cursor cursor = getContentResolver().query(uri, null, null,
							null, null);
					String docPath;
					// A file: URI such as the one cropImage builds has no content provider, so
					// query returns null and the path comes from the URI itself.
					if (cursor == null) {
						docPath = uri.getPath();
					} else {
						cursor.moveToFirst();
						int idx = cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						docPath = cursor.getString(idx);
						cursor.close();
					}
					try {
						File cropImageFile = new File(docPath);
						ParentHelper.rotateAndCompressImage(cropImageFile);
						Bitmap bitmap = BitmapFactory.decodeFile(cropImageFile
								.getPath());

						if (bitmap != null) {
							// Encoded before the circle crop, so the upload carries the square
							// crop while only the preview is round.
							this.photoPath = ParentHelper.bitmapToBase64(bitmap);

							float px = getResources().getDimension(
									R.dimen.size_avtar);
							// The avatar dimension in pixels is truncated to int; for example 96.5
							// becomes 96.
							bitmap = ParentHelper.circleCrop(bitmap, (int) px);

							photoView.setImageBitmap(bitmap);

							AppLogger
									.log("MelviFenParent",
											"onActivityResult :image is not null");
						} else {

							AppLogger
									.log("MelviFenParent",
											"onActivityResult :image is  null");
						}
					} catch (Exception e) {
						// A failure here is only printed and, unlike the outer catch, does not
						// close the screen.
						e.printStackTrace();
					}

				} else if (resultCode == Crop.RESULT_ERROR) {
					// Crop.getError reads the failure from the returned intent; its message is
					// shown briefly.
					Toast.makeText(context, Crop.getError(data).getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure outside the inner try, such as a missing cursor or column, closes the
			// screen.
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * ==================================LifeCycle
	 * methods===================================
	 */

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_parent_profile);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		// The title is a fixed English string, styled with a font-family span and the header color
		// across its whole length.
		SpannableString s = new SpannableString("Edit Profile");
		s.setSpan(new TypefaceSpan("GibsonLight-Regular.ttf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.melvifen_header_txt_color)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Update the action bar title with the TypefaceSpan instance
		getSupportActionBar().setTitle(s);
		// context must be set before showProgress and the request below, which both use it.
		context = this;
		finishReceiver = new FinishReceiver();
		responseListener = new ResponseListener();
		// Registered here and unregistered in onDestroy; while the screen exists, that broadcast
		// finishes it.
		this.registerReceiver(finishReceiver, new IntentFilter(
				"com.melvifen.finish.activity"));
		// init views
		photoView = (ImageView) findViewById(R.id.image_avatar);
		galleryButton = (ImageButton) findViewById(R.id.button_register);
		cameraButton = (ImageButton) findViewById(R.id.button_edit_photo);
		galleryButton.setOnTouchListener(touchListener);
		cameraButton.setOnTouchListener(touchListener);
		// changePhotoLink
		changePhotoLink = (TextView) findViewById(R.id.link_change_photo);
		// The change-photo link is wired to SaveClickListener; the photo holder below uses
		// photoClickListener.
		changePhotoLink.setOnClickListener(new SaveClickListener(this));
		// Listeners
		findViewById(R.id.layout_photo_holder).setOnClickListener(
				photoClickListener);
		nameField = (CustomEditText) findViewById(R.id.field_parent_name);
		lastNameField = (CustomEditText) findViewById(R.id.field_parent_last_name);
		mobileField = (CustomEditText) findViewById(R.id.field_parent_mobile);
		// typeface;
		lastNameField.setTypeface(CustomFonts.getTypefaceArial());
		mobileField.setTypeface(CustomFonts.getTypefaceArial());
		nameField.setTypeface(CustomFonts.getTypefaceArial());

		mobileField.setOnEditorActionListener(editorActionListener);
		changePhotoLink.setTypeface(CustomFonts.getTypefaceArial());

		mobileField.setOnEditorActionListener(editorActionListener);
		rootLayout = (RelativeLayout) findViewById(R.id.layout_container);

		// Touches on the background and on the scroll view both go to FieldTouchListener.
		rootLayout.setOnTouchListener(new FieldTouchListener(this));

		ScrollView scrollView = (ScrollView) findViewById(R.id.scroll_view);

		scrollView.setOnTouchListener(new FieldTouchListener(this));
		// will load profile

		loadProfile();
		// request for parent info
		showProgress();
		// Cached values are already on screen; this request fetches current ones, and its success
		// branch saves them and reloads the form.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("loginuserid",
				MelvifenApp.getStringPref("com.melvifen.parentid")));
		params.add(new BasicNameValuePair("sessionId",
				MelvifenApp.getStringPref("com.soldebex.sessionid")));
		RequestConfig requestConfig = new RequestConfig();
		requestConfig.setUrl(ParentHelper
				.buildActionUrl(ServerAction.PARENTINFORMATION));
		requestConfig.setContext(context);
		requestConfig.setRequestType(ServerAction.PARENTINFORMATION);
		requestConfig.setParams(ParentHelper.buildRequestParams(params));
		requestConfig.setAction(ParentHelper
				.getActionName(ServerAction.PARENTINFORMATION));
		new ServerRequest(this.context, requestConfig, responseListener)
				.execute();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
		// Hides the keyboard tied to the last-name field as the screen goes away.
		ParentHelper.hideKeyboard(context, lastNameField);
	}

	@Override
	public void onLogout() {
		super.onLogout();
		try {
			finish();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ParentHelper.hideKeyboard(context, nameField);
	}

	public void onPhotoClicked(View view) {
		// Item 0 is Gallery and item 1 is Camera; PhotoSourceDialogListener receives the tapped
		// index.
		final String[] PICASA_SOURCES = new String[] { "Gallery", "Camera" };
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.attachment);
		builder.setItems(PICASA_SOURCES, new PhotoSourceDialogListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onResume() {
		// Focus goes to the first-name field each time the screen resumes, before the base
		// onResume runs.
		nameField.requestFocus();
		super.onResume();
	}

	/**
	 * Receives replies for both requests this screen sends; its callbacks dismiss the shared
	 * progress dialog when it is showing.
	 */
	final class ResponseListener implements ServerResponseListener {
		private EditParentProfileActivity activity;

		private ResponseListener() {
			activity = EditParentProfileActivity.this;
		}

		@Override
		public final void onError(final RequestConfig requestConfig,
				final ServerResponse response) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			try {
				// A missing error or message throws inside the try and is ignored, so no toast
				// appears.
				BaseActivity.showCustomToast(response.error.message);
			} catch (Exception e) {
			}
		}

		@Override
		public final void onSuccess(final RequestConfig requestConfig,
				final ServerResponse response) {
			// Replies are routed by comparing the request's action name, ignoring case, against
			// each ServerAction's name; the two checks are independent ifs.
			if (requestConfig.getAction().equalsIgnoreCase(
					ParentHelper
							.getActionName(ServerAction.UPDATEPARENTPROFILE))) {
				// Code "1" stores values and shows a dialog, "0" shows the response toast, and any
				// other code does nothing here.
				if (ServerResponse.getResponseCode(response)
						.equalsIgnoreCase("1")) {
					JSONObject jsonObject = response.body;
					try {
						// store the updated profile values
						if (jsonObject.has("data")) {
							JSONArray dataJsonArray = jsonObject
									.getJSONArray("data");

							JSONObject dataObject = dataJsonArray
									.getJSONObject(0);
							// optString yields an empty string for a missing key, so these three
							// are overwritten even when absent; the image URL is only replaced
							// when present.
							MelvifenApp.putStringPref(
									"parent_mobile_no", dataObject
											.optString("mobile_no"));
							MelvifenApp.putStringPref(
									"parent_last_name",
									dataObject.optString("parent_last_name"));
							MelvifenApp
									.putStringPref("parent_name",
											dataObject.optString("name"));
							if (dataObject.has("parent_image")) {
								MelvifenApp
										.putStringPref("parent_image",
												dataObject
														.optString("parent_image"));
							}

						}
						ServerRequest.broadcastIfDeleted(jsonObject);
					} catch (Exception e) {
					}
					// Reached even when storing failed, since that exception is swallowed above.
					String message = ServerResponse.getResponseMessage(response);
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
							activity.context);
					dialogBuilder.setTitle(activity
							.getString(R.string.generic_dialog_title));
					dialogBuilder.setMessage(message);
					// Both the close button and cancelling the dialog go to listeners built with
					// this activity.
					dialogBuilder.setPositiveButton(
							activity.getString(R.string.close),
							new FinishDialogClickListener(activity));
					dialogBuilder.setOnCancelListener(new FinishDialogCancelListener(activity));
					AlertDialog alertDialog = dialogBuilder.create();
					alertDialog.show();
				} else if ((ServerResponse.getResponseCode(response))
						.equalsIgnoreCase("0")) {
					showResponceToast(response);
				}

			}
			if (requestConfig.getAction().equalsIgnoreCase(
					ParentHelper
							.getActionName(ServerAction.PARENTINFORMATION))) {
				if (ServerResponse.getResponseCode(response)
						.equalsIgnoreCase("1")) {
					try {
						JSONObject jsonObject = response.body;
						JSONArray dataJsonArray = jsonObject
								.getJSONArray("data");
						// The first data element is handed to saveParentProfile, then loadProfile
						// redraws the form and avatar from preferences.
						JSONObject parentObject = dataJsonArray.getJSONObject(0);
						ServerRequest
								.saveParentProfile(parentObject);
						loadProfile();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
			//now stop
			if (progressDialog != null && progressDialog.isShowing()) {
				// Dismissed only after routing, so the dialog stays up while results are stored
				// and shown.
				progressDialog.dismiss();
			}
		}

		/**
		 * The paged variant only closes the progress dialog and reads nothing from the response.
		 */
		@Override
		public final void onSuccess(final RequestConfig requestConfig, final ServerResponse response, int page) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}
}
