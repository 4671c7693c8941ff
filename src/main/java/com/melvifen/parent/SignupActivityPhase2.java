/*
 * Runs the first signup step and the profile photo pipeline. A photo starts at
 * showImagePickerDialog, whose item index goes to SignupPhase2PhotoPickerListener. The pick result
 * reaches onActivityResult, which starts a square crop through beginCrop, and the crop result goes
 * to handleCrop, which sets selectedUri and the round preview. The fields are read by
 * invalidateFilds, which stops at the first failing rule or hands the values to gotoNextActivity.
 * onSignUp sends a registration request whose replies go to RegistrationResponseListener, which
 * closes the progress dialog and shows the server message; the edit texts are bound in onCreate
 * and used by onResume and onDestroy.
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
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.soundcloud.android.crop.Crop;
import com.melvifen.beans.NVP;
import com.melvifen.util.ParentHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * First signup screen. It checks name, username and password on the device, then passes them and
 * the cropped photo URI to SignupActivityNextPhase2. It closes itself on the
 * "com.melvifen.finish.activity" broadcast.
 */
public class SignupActivityPhase2 extends BaseActivity {
    CustomEditText et_username;
    CustomEditText et_password;
    CustomEditText et_rePass;
    CustomEditText et_firstName;
    CustomEditText et_lastName;
    Context mContext;
    ProgressDialog mDialog;
    ImageButton btnSignUp, btnCancel;
    LoginFinishReceiver mLoginRiceiver;
    RelativeLayout mSinupParentlv;
    RegistrationResponseListener mWebTaskListener;
    ImageView profilePic;

    Uri mCapturedImageURI;
    public static final int REQUEST_PHOTO = 111;

    int signUpButtonTag = 121;
    /**
     * Holds the cropped image URI as a string, set only after the crop decodes to a bitmap; it
     * stays empty when no photo was chosen or decoding failed.
     */
    String imageArrayString = "";
    /**
     * Cropped image URI passed as "uri" to the next screen; null until a crop succeeds, and then
     * set even if the bitmap later fails to decode.
     */
    Uri selectedUri = null;

    /**
     * Hide keyboard click listener
     */
    private View.OnClickListener hideKeyBoard = new SignupPhase2UsernameClickListener(this);

    /**
     * Button Touch Listner
     */
    private View.OnTouchListener buttonTouchListener = new SignupPhase2ButtonTouchListener(this);

    /**
     * Password Field Listner
     */
    private TextView.OnEditorActionListener doneListener = new SignupPhase2EditorActionListener(this);

    /**
     * Output goes to the cache directory under a timestamp name, and Crop sends its result back to
     * onActivityResult with Crop.REQUEST_CROP; asSquare fixes the crop to a 1:1 ratio.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), createCameraImageFileName()));
        new Crop(source).output(destination).asSquare().start(this);
    }

    /**
     * Converts a fixed 100 dp to pixels, adding 0.5 before the int cast to round: density 2.625
     * gives 262.5 + 0.5 = 263 pixels.
     */
    public int getPixelsFromDp() {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (100 * scale + 0.5f);
    }

    /**
     * On RESULT_OK the crop file path is resolved, the file is rotated and compressed in place,
     * decoded, cut to a circle sized by parent_profile_size and shown; any exception there is
     * printed and the preview stays as it was.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri mCropImageUri = Crop.getOutput(result);
            String destinationPath = getRealPathFromURI(mCropImageUri);

            try {
                // Set before the decode, so the next screen still gets this URI when decoding
                // returns null or throws later.
                selectedUri = mCropImageUri;
                File fileToCompress = new File(destinationPath);
                ParentHelper.rotateAndCompressImage(fileToCompress);

                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at the file's own pixel size with no density scaling, so circleCrop
                // receives the real image size.
                options.inScaled = false;

                Bitmap bitmap1 = BitmapFactory.decodeFile(fileToCompress.getPath(), options);

                // A null bitmap leaves the preview unchanged.
                if (bitmap1 != null) {

                    imageArrayString = mCropImageUri.toString();
                    int size;
                    size = (int) getResources().getDimension(R.dimen.parent_profile_size);
                    Bitmap bm1 = ParentHelper.circleCrop(bitmap1, size);
                    profilePic.setImageBitmap(bm1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (resultCode == Crop.RESULT_ERROR) {
            // A cancelled crop matches neither branch and changes nothing.
            Toast.makeText(mContext, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing when no dialog was ever created or it is already hidden, so reply handlers can
     * call it without checking.
     */
    private void hideDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Checks run in a fixed order on trimmed text and stop at the first failure, focusing that
     * field and showing its toast. First name needs at least 4 characters ("Jon" fails, "John"
     * passes), last name needs any text, username at least 4 and password at least 6, with the
     * confirmation equal to the password. The photo is optional.
     */
    final void invalidateFilds() {

        String username = et_username.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        String rePassword = et_rePass.getText().toString().trim();
        String firstName = et_firstName.getText().toString().trim();
        String lastName = et_lastName.getText().toString().trim();

        if (TextUtils.isEmpty(firstName) || firstName.length() <= 3) {
            et_firstName.requestFocus();
            Toast.makeText(mContext, getString(R.string.parent_first_name_toast), Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(lastName)) {
            et_lastName.requestFocus();
            Toast.makeText(mContext, getString(R.string.parent_last_name_toast), Toast.LENGTH_LONG).show();
        }

        else if (TextUtils.isEmpty(username)) {
            et_username.requestFocus();
            Toast.makeText(mContext, getString(R.string.parent_username_toast), Toast.LENGTH_LONG).show();

        } else if (username.length() < 4) {
            et_username.requestFocus();
            Toast.makeText(mContext, getString(R.string.parent_username_length_toast), Toast.LENGTH_LONG).show();

        } else if (TextUtils.isEmpty(password)) {
            et_password.requestFocus();
            Toast.makeText(mContext, getString(R.string.parent_password_toast), Toast.LENGTH_LONG).show();

        } else if (password.length() < 6) {
            et_password.requestFocus();
            Toast.makeText(mContext, getString(R.string.parent_password_length_toast), Toast.LENGTH_LONG).show();

        } else if (TextUtils.isEmpty(rePassword)) {
            et_rePass.requestFocus();
            Toast.makeText(mContext, getString(R.string.parent_confirm_password_toast), Toast.LENGTH_LONG).show();

        } else if (!password.equals(rePassword)) {
            et_rePass.requestFocus();
            Toast.makeText(mContext, getString(R.string.parent_password_match_toast), Toast.LENGTH_LONG).show();

        } else {

            List<NVP> nvp = new ArrayList<NVP>();
            nvp.add(new NVP("name", firstName));
            nvp.add(new NVP("parent_last_name", lastName));
            nvp.add(new NVP("username", username));
            // The password leaves this screen only in its Base64 form; the other values go as
            // typed, trimmed.
            nvp.add(new NVP("password", ParentHelper.base64Encode(password)));

            // The cast holds because the list was built as an ArrayList, which is also
            // Serializable as Bundle.putSerializable requires.
            gotoNextActivity((ArrayList<NVP>) nvp);
        }
    }

    /**
     * Shows the server message in a dialog; OK and cancel both go to listeners that hold this
     * activity.
     */
    private void onSuccessfullLogin(String message) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setTitle(getString(R.string.alert_title));
        alertDialog.setMessage(message);

        alertDialog.setPositiveButton(getString(R.string.alert_ok), new SignupPhase2DialogOkListener(this));

        alertDialog.setOnCancelListener(new SignupPhase2DialogCancelListener(this));

        final AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. Any "com.melvifen.finish.activity"
     * broadcast closes this screen.
     */
    public final class LoginFinishReceiver extends BroadcastReceiver {
        private SignupActivityPhase2 activity;

        public LoginFinishReceiver() {
            activity = SignupActivityPhase2.this;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            activity.finish();
        }
    }

    /**
     * Handles replies to the request sent by onSignUp; each callback calls hideDialog so the
     * progress dialog closes.
     */
    final class RegistrationResponseListener implements ServerResponseListener {
        private SignupActivityPhase2 activity;

        private RegistrationResponseListener() {
            activity = SignupActivityPhase2.this;
        }

        @Override
        public final void onError(RequestConfig config, ServerResponse response) {
            activity.hideDialog();
            // Any exception from reading response.error.body is dropped. The dialog is already hidden
            // by then.
            try {
                showCustomToast(response.error.body);
            } catch (Exception e) {
                return;
            }
        }

        @Override
        public final void onSuccess(RequestConfig config, ServerResponse response) {

            // Only replies whose action matches the registration action name are read; other
            // replies just close the dialog.
            if (config.getAction().equalsIgnoreCase(ParentHelper.getActionName(ServerAction.PARENTREGISTRATION))) {
                if (ServerResponse.getResponseCode(response).equalsIgnoreCase("1")) {
                    // Code "1" adds the dialog, but the toast below runs whatever the code, so a
                    // success with a message shows both.
                    onSuccessfullLogin(ServerResponse.getResponseMessage(response));
                }

                String message = ServerResponse.getResponseMessage(response);
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                }
            }

            activity.hideDialog();
        }

        /**
         * Retry replies hide the dialog and show the message without checking the action.
         */
        @Override
        public final void onSuccess(RequestConfig config, ServerResponse response, int retryCount) {

            activity.hideDialog();
            showCustomToast(ServerResponse.getResponseMessage(response));
        }
    }

    /**
     * Values go under "params" and the photo URI under "uri", both wrapped in a bundle under
     * "data"; the URI is null when no crop finished. SINGLE_TOP reuses the next screen if it is
     * already on top, and this screen stays open.
     */
    private void gotoNextActivity(ArrayList<NVP> fields) {
        Intent intent = new Intent(mContext, SignupActivityNextPhase2.class);
        Bundle bundle = new Bundle();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        bundle.putSerializable("params", fields);
        bundle.putParcelable("uri", selectedUri);
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    /**
     * CLEAR_TOP closes any screens above an existing LoginActivity in the task before it comes
     * forward; this screen then finishes.
     */
    final void goToLogin() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Names have one-second resolution, so two crops started within the same second write the same
     * cache file.
     */
    private String createCameraImageFileName() {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + ".jpg";

        return imageFileName;
    }

    /**
     * Returns PNG bytes encoded in Base64. PNG is lossless, so the quality value 90 has no
     * effect.
     */
    private String getArray(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 90, baos); // bm is the bitmap object
        byte[] byteArray = baos.toByteArray();

        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Returns the DATA column of the first row the resolver gives for the URI.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String returnValue;
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);

        if (cursor == null) { // No content provider row, use the URI path directly
            returnValue = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            returnValue = cursor.getString(column_index);
            cursor.close();
        }

        return returnValue;
    }

    /**
     * Works in two stages: the Crop.REQUEST_PICK result starts a square crop, then the
     * Crop.REQUEST_CROP result is handled. Every exception is printed and dropped, and super is
     * always called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // A pick result with a data URI is cropped as is; with no intent or no URI, the image
            // is read from mCapturedImageURI instead.
            if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
                if (null != data) {
                    Uri dataUri = data.getData();

                    if (dataUri != null) { // Source is a content URI
                        beginCrop(dataUri);
                    } else { // Source is File
                        // The file path of mCapturedImageURI comes from MediaStore, the file is
                        // rotated and compressed in place, then cropped through a file URI; the
                        // branch below repeats these steps.
                        String[] projection = {
                            MediaColumns.DATA
                        };
                        Cursor cursor = managedQuery(mCapturedImageURI, projection, null, null, null);
                        int column_index_data = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
                        cursor.moveToFirst();
                        String capturedImageFilePath = cursor.getString(column_index_data);

                        File fileToCompress = new File(capturedImageFilePath);
                        ParentHelper.rotateAndCompressImage(fileToCompress);

                        beginCrop(Uri.fromFile(fileToCompress));
                    }
                } else {// Source is File
                    String[] projection = {
                        MediaColumns.DATA
                    };
                    Cursor cursor = managedQuery(mCapturedImageURI, projection, null, null, null);
                    int column_index_data = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
                    cursor.moveToFirst();
                    String capturedImageFilePath = cursor.getString(column_index_data);

                    File fileToCompress = new File(capturedImageFilePath);
                    ParentHelper.rotateAndCompressImage(fileToCompress);

                    beginCrop(Uri.fromFile(fileToCompress));
                }
            } else if (requestCode == Crop.REQUEST_CROP) {
                handleCrop(resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void onCancel() {
        finish();
    }

    /**
     * Order matters: setCustomTypeFace binds the edit texts that onResume focuses and onDestroy
     * uses, and profilePic must be found before any crop result arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parent_signup);
        mContext = this;

        getSupportActionBar().hide();

        mLoginRiceiver = new LoginFinishReceiver();
        mWebTaskListener = new RegistrationResponseListener();
        profilePic = (ImageView) findViewById(R.id.signupImage);
        // Must stay paired with unregisterReceiver in onDestroy, which throws if the receiver was
        // never registered.
        registerReceiver(mLoginRiceiver, new IntentFilter("com.melvifen.finish.activity"));

        btnSignUp = (ImageButton) findViewById(R.id.signupNext);
        btnCancel = (ImageButton) findViewById(R.id.signupCancel);

        btnSignUp.setOnTouchListener(buttonTouchListener);
        btnCancel.setOnTouchListener(buttonTouchListener);

        View signup_content_layout = findViewById(R.id.signup_content_layout);
        signup_content_layout.setOnClickListener(hideKeyBoard);

        setCustomTypeFace();
        setParentTouchListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mLoginRiceiver);
        // Uses et_rePass, bound in onCreate, as the view for hiding the keyboard.
        ParentHelper.hideKeyboard(mContext, et_rePass);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onPhotoClicked(View v) {
        showImagePickerDialog();
    }

    public void onRegister() {
        invalidateFilds();
    }

    @Override
    protected void onResume() {
        // First name gets focus on every resume, including returns from the photo picker and the
        // crop screen.
        et_firstName.requestFocus();
        super.onResume();
    }

    /**
     * Builds the registration request; the action name set here is the string
     * RegistrationResponseListener.onSuccess compares against, so both must come from
     * PARENTREGISTRATION. Replies go to mWebTaskListener, created in onCreate.
     */
    public void onSignUp(List<BasicNameValuePair> nvps) {

        RequestConfig requestConfig = new RequestConfig();

        requestConfig.setUrl(ParentHelper.buildActionUrl(ServerAction.PARENTREGISTRATION));
        requestConfig.setContext(mContext);
        requestConfig.setRequestType(ServerAction.PARENTREGISTRATION);
        requestConfig.setParams(ParentHelper.buildRequestParams(nvps));
        requestConfig.setAction(ParentHelper.getActionName(ServerAction.PARENTREGISTRATION));
        new ServerRequest(mContext, requestConfig, mWebTaskListener).execute();
    }

    /**
     * Set Custom Typeface for all EditViews
     */
    private void setCustomTypeFace() {

        et_firstName = (CustomEditText) findViewById(R.id.parent_first_name);
        et_lastName = (CustomEditText) findViewById(R.id.parent_last_name);
        et_username = (CustomEditText) findViewById(R.id.parent_username);
        et_password = (CustomEditText) findViewById(R.id.parent_password);
        et_rePass = (CustomEditText) findViewById(R.id.parent_confirm_password);

        et_firstName.setTypeface(CustomFonts.getTypefaceArial());
        et_lastName.setTypeface(CustomFonts.getTypefaceArial());
        et_username.setTypeface(CustomFonts.getTypefaceArial());

        et_password.setTypeface(CustomFonts.getTypefaceArial());
        et_rePass.setTypeface(CustomFonts.getTypefaceArial());

        // Only the confirmation field gets the editor action listener.
        et_rePass.setOnEditorActionListener(doneListener);
    }

    /**
     * Toggles only username, password and confirmation; the two name fields keep their focus
     * settings.
     */
    final void setFocusableFalse() {
        et_username.setFocusableInTouchMode(false);
        et_password.setFocusableInTouchMode(false);
        et_rePass.setFocusableInTouchMode(false);
        et_username.setFocusable(false);
        et_password.setFocusable(false);
        et_rePass.setFocusable(false);
    }

    final void setFocusableTrue() {
        et_username.setFocusableInTouchMode(true);
        et_password.setFocusableInTouchMode(true);
        et_rePass.setFocusableInTouchMode(true);
        et_username.setFocusable(true);
        et_password.setFocusable(true);
        et_rePass.setFocusable(true);
    }

    /**
     * Handling parent touch listener for hiding keyboard
     */
    private void setParentTouchListener() {
        // The layout and the scroll view each get their own listener instance, so touches on
        // either reach the keyboard hiding.
        mSinupParentlv = (RelativeLayout) findViewById(R.id.parent_signup_lv);
        mSinupParentlv.setOnTouchListener(new SignupPhase2UsernameHideKeyboardListener(this));

        ScrollView scrollView = (ScrollView) findViewById(R.id.myscroll);

        scrollView.setOnTouchListener(new SignupPhase2UsernameHideKeyboardListener(this));
    }

    /**
     * Created once and reused, so the message is set only on first use.
     */
    private void showDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(mContext);
            mDialog.setMessage(getString(R.string.registering));
        }

        mDialog.show();
    }

    public void showImagePickerDialog() {

        // Item order sets the index the picker listener gets: 0 for Gallery, 1 for Camera.
        CharSequence[] array = new CharSequence[] {
            "Gallery", "Camera"
        };

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setTitle(R.string.alert_title);
        dialogBuilder.setItems(array, new SignupPhase2PhotoPickerListener(SignupActivityPhase2.this));

        final AlertDialog alert = dialogBuilder.create();
        alert.show();
    }
}
