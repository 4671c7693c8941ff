/*
 * Registration form for a new child: first and last name, an optional mobile number, a gender
 * value and an optional photo. Tapping the photo opens a Gallery/Camera chooser. The pick result
 * comes back through onActivityResult, cropImage starts a square crop into the cache directory,
 * and the crop result is compressed, stored as base64 in photoData and shown as a round avatar.
 * Submit checks the two names, shows a progress dialog and sends an add-child request with this
 * fragment as listener. The submit button stays disabled until onSuccess or onError runs. On
 * success a dialog shows the returned activation code.
 */
package com.melvifen.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.core.AdmobAdView;
import com.android.core.CustomEditText;
import com.android.core.CustomFonts;
import com.android.core.DrawerEventListener;
import com.android.servercommunication.RequestConfig;
import com.android.servercommunication.ServerAction;
import com.android.servercommunication.ServerRequest;
import com.android.servercommunication.ServerResponse;
import com.android.servercommunication.ServerResponseListener;
import com.soundcloud.android.crop.Crop;
import com.melvifen.error.AppLogger;
import com.melvifen.parent.BaseActivity;
import com.melvifen.parent.MainActivity;
import com.melvifen.parent.R;
import com.melvifen.parent.MelvifenApp;
import com.melvifen.util.ParentHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class AddChildFragment extends Fragment
  implements View.OnClickListener, ServerResponseListener
{
  private TextView titleLabel;
  private TextView headerLabel;
  private ImageButton backButton;
  private ImageButton submitButton;
  CustomEditText firstNameField;
  CustomEditText mobileNumberField;
  RadioButton maleRadio;
  RadioButton femaleRadio;
  private ImageView photoView;
  private ProgressDialog progressDialog;
  private AdmobAdView adView;
  @SuppressWarnings("unused")
private DrawerListener drawerListener;
  private ServerRequest requestTask;
  /**
   * One listener instance is shared by both gender rows, the avatar area, the lay_hide view and
   * the root layout.
   */
  private View.OnClickListener rowClickListener = new PickerClickListener(this);
  /**
   * Queried for its _data file path when a pick result arrives without a data URI, so it must
   * point at the picked or captured image by then.
   */
  Uri imageUri;
  /**
   * Sent unchanged as the gender parameter; male is the starting value.
   */
  String gender = "male";
  /**
   * Base64 of the last successfully cropped photo; it stays empty, and is sent as an empty photo
   * parameter, when no photo was set.
   */
  private String photoData = "";

  /**
   * The dialog is only created on the first submit, so callbacks can arrive while it is still
   * null.
   */
  private void dismissProgress(){
	  if (this.progressDialog != null && this.progressDialog.isShowing())
	      this.progressDialog.dismiss();
  }
  
  /**
   * Writes the crop to a new .jpg in the app cache directory, named by the current time to the
   * second, and asSquare forces a 1:1 aspect ratio.
   */
  private void cropImage(Uri uri) {
    File cacheDir = getActivity().getCacheDir();
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    File file = new File(cacheDir, timeStamp + ".jpg");
    Uri output = Uri.fromFile(file);
    // MainActivity hands the crop result on to this fragment's onActivityResult.
    new Crop(uri).output(output).asSquare().start(getActivity());
  }

  /**
   * Handles two stages. A pick result (Crop.REQUEST_PICK) is passed on to the cropper. The crop result
   * then becomes both the avatar and photoData.
   */
  @SuppressWarnings("deprecation")
public final void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    try {
      // A cancelled or failed pick matches neither branch and is ignored.
      if ((requestCode == Crop.REQUEST_PICK) && (resultCode == Activity.RESULT_OK)) {
        // With no result intent the image is found through imageUri. The MediaStore _data column
        // gives its file path, the file is rotated and compressed in place, and its file URI goes
        // to the cropper.
        if (intent == null) {
          String[] projection = { "_data" };
          Cursor cursor = getActivity().managedQuery(this.imageUri, projection, null, null, null);
          int columnIdx = cursor.getColumnIndexOrThrow("_data");
          cursor.moveToFirst();
          String path = cursor.getString(columnIdx);
          File file = new File(path);
          ParentHelper.rotateAndCompressImage(file);
          cropImage(Uri.fromFile(file));
        } else {
	        // A result carrying a URI, as from the gallery, is cropped directly without the
	        // rotate-and-compress step.
	        Uri uri = intent.getData();
	        if (uri != null) {
	          cropImage(uri);
        	}
        	else {
        	    // A result intent without a URI gets the same imageUri lookup as the null-intent
        	    // case.
        	    String[] projection = { "_data" };
        	    Cursor cursor = getActivity().managedQuery(this.imageUri, projection, null, null, null);
        	    int columnIdx = cursor.getColumnIndexOrThrow("_data");
        	    cursor.moveToFirst();
        	    String path = cursor.getString(columnIdx);
        	    File file = new File(path);
        	    ParentHelper.rotateAndCompressImage(file);
        	    cropImage(Uri.fromFile(file));
        	}
        }
      }
      else if (requestCode == Crop.REQUEST_CROP) {
        // A cancelled crop matches neither branch and leaves the avatar and photoData as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
          Uri capturedImage = Crop.getOutput(intent);
          String imagePath = null;
          // A file URI, such as the one cropImage builds, has no content provider, so the query
          // returns null and the path is taken from the URI itself. A content URI is resolved
          // through its DATA column.
          Cursor cursor = getActivity().getContentResolver().query(capturedImage, null, null, null, null);
          if (cursor == null) {
            imagePath = capturedImage.getPath();
          }
          else {
        	  cursor.moveToFirst();
              int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
              imagePath = cursor.getString(idx);
              cursor.close();
          }
          // If decoding fails, the exception is printed and photoData keeps its previous value, so
          // an earlier photo would still be sent.
          try {
        	  File imgFile = new  File(imagePath);
        	  ParentHelper.rotateAndCompressImage(imgFile);
        	  Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getPath());
        	  if(bitmap != null){
        		  // photoData is taken from the full cropped bitmap; only the displayed copy is
        		  // reduced to the avatar circle.
        		  this.photoData = ParentHelper.bitmapToBase64(bitmap);
        		  // getDimension returns pixels as a float; the cast truncates it to the circle's
        		  // width.
        		  int width = (int) getResources().getDimension(R.dimen.avatar_size);
        		  this.photoView.setImageBitmap(ParentHelper.circleCrop(bitmap, width));
        		  AppLogger.log("MelviFenParent", "onActivityResult :image is not null");
        	  }
        	  else{
        		  AppLogger.log("MelviFenParent", "onActivityResult :image is  null");
        	  }
        	  
        	  
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        } else if (resultCode == Crop.RESULT_ERROR) {
          // Crop.getError reads the failure carried in the result intent.
          Toast.makeText(getActivity(), Crop.getError(intent).getMessage(), Toast.LENGTH_SHORT).show();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Runs on every path, because both the outer and the inner try blocks catch their exceptions.
    super.onActivityResult(requestCode, resultCode, intent);
  }

  /**
   * Back to the children list, as the back button and the registered dialog do.
   */
  final void returnToChildList() {
          // The keyboard is hidden before the replace, while this fragment's views are still
          // attached.
          ParentHelper.hideKeyboard(getActivity(), this.mobileNumberField);
          try {
        	  // Replacing the content frame discards everything typed into this form.
        	  FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        	  transaction.replace(R.id.content_frame, new ChildFragment());
        	  transaction.commit();
          }
          catch (Exception e) {
        	  e.printStackTrace();
          }
  }

  public final void onClick(View v){

	  // Dispatches by view id: addib is the photo view, btLeft the back button and btRight the
	  // submit button; any other id is ignored.
	  switch(v.getId()) {
      case R.id.addib:
    	    onPhotoClicked();
    	    ParentHelper.hideKeyboard(getActivity(), this.firstNameField);
    	    break;
      case R.id.btLeft:
          returnToChildList();
          break;

      case R.id.btRight:
  		    ParentHelper.hideKeyboard(getActivity(), this.mobileNumberField);
  		    // All three values are trimmed, so a name made only of spaces counts as empty. The
  		    // mobile number is never checked and may be sent empty, as the hint text under the
  		    // form allows.
  		    String firstName = this.firstNameField.getText().toString().trim();
  	        String lastName = this.lastNameField.getText().toString().trim();
          String mobilNo = this.mobileNumberField.getText().toString().trim();
          
          if (TextUtils.isEmpty(firstName)) {
	         Toast.makeText(getActivity(), getActivity().getString(R.string.first_name_required), Toast.LENGTH_LONG).show();
  	         // setFocusable only makes the field focusable; it does not move focus to it.
  	         this.firstNameField.setFocusable(true);
	         return;
          }
          if (TextUtils.isEmpty(lastName)){
	         this.lastNameField.setFocusable(true);
        	 Toast.makeText(getActivity(), getActivity().getString(R.string.last_name_required), Toast.LENGTH_LONG).show();
  	         return;
  	      }
          
        // Follwing code requires to call api for sending request   
          
          if(this.progressDialog == null){
        	  this.progressDialog = new ProgressDialog(getActivity());
        	  this.progressDialog.setMessage(getString(R.string.msg_add_child));
        	  this.progressDialog.setCanceledOnTouchOutside(false);
          }
          this.progressDialog.show();
          
          // Every value is sent as text. photo is the empty string when no crop succeeded, and
          // gender is whatever the field holds at submit time.
          List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
          params.add( new BasicNameValuePair("first_name", firstName));
          params.add(new BasicNameValuePair("last_name", lastName));
          params.add(new BasicNameValuePair("mobile_no", mobilNo));
          params.add(new BasicNameValuePair("gender",this.gender));
          params.add(new BasicNameValuePair("photo", this.photoData));
          // Session and parent ids are read from stored preferences at submit time.
          params.add(new BasicNameValuePair("sessionId",  MelvifenApp.getStringPref("com.soldebex.sessionid")));
          params.add(new BasicNameValuePair("loginuserid", MelvifenApp.getStringPref("com.melvifen.parentid")));
          
         RequestConfig  config = new  RequestConfig();
          // The same ServerAction.ADDCHILD value supplies the URL, the request type and the action
          // name, which callbacks can compare against.
          config.setUrl(ParentHelper.buildActionUrl(ServerAction.ADDCHILD));
          config.setContext(getActivity());
          config.setRequestType(ServerAction.ADDCHILD);
		  config.setParams(ParentHelper.buildRequestParams(params));
		  config.setAction(ParentHelper.getActionName(ServerAction.ADDCHILD));
          
          
          // The request runs asynchronously and reports back through the ServerResponseListener
          // methods below.
          requestTask = new ServerRequest(getActivity(), config, this);
          requestTask.execute();
          
          
          // Disabled after the request starts, so a second tap cannot send a duplicate; onError
          // and both onSuccess methods turn it back on.
          submitButton.setEnabled(false);
          break;
  
        
      
      default:
          break;
	  }
  }

  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated against the container but not attached; the fragment manager attaches the returned
    // view.
    View layout = getActivity().getLayoutInflater().inflate(R.layout.fragment_add_child, container, false);
    // The photo view's id is addib, which is also the id onClick matches to open the photo
    // chooser.
    photoView = ((ImageView)layout.findViewById(R.id.addib));
    firstNameField = ((CustomEditText)layout.findViewById(R.id.addtof));
    lastNameField = ((CustomEditText)layout.findViewById(R.id.addtoname));
    mobileNumberField = ((CustomEditText)layout.findViewById(R.id.number));
    femaleRadio = ((RadioButton)layout.findViewById(R.id.femalerb));
    maleRadio = ((RadioButton)layout.findViewById(R.id.ChildRb));
    titleLabel = ((TextView)layout.findViewById(R.id.textView1));
    headerLabel = ((TextView)layout.findViewById(R.id.textView1));
    photoHint = ((TextView)layout.findViewById(R.id.ibtv));
    backButton = ((ImageButton)layout.findViewById(R.id.btLeft));
    backButton.setOnClickListener(this);
    submitButton = ((ImageButton)layout.findViewById(R.id.btRight));
    submitButton.setOnClickListener(this);
    photoView.setOnClickListener(this);
    femaleRadio.setOnCheckedChangeListener(new GenderFemaleCheckListener(this));
    maleRadio.setOnCheckedChangeListener(new GenderMaleCheckListener(this));
    firstNameField.setTypeface(CustomFonts.getTypefaceArial());
    lastNameField.setTypeface(CustomFonts.getTypefaceArial());
    mobileNumberField.setTypeface(CustomFonts.getTypefaceArial());
    titleLabel.setTypeface(CustomFonts.getTypefaceArial());
    headerLabel.setTypeface(CustomFonts.getTypefaceArial());
    photoHint.setTypeface(CustomFonts.getTypefaceMyriadPro());
    RelativeLayout maleLayout = (RelativeLayout)layout.findViewById(R.id.maleherol);
    maleLayout.setOnTouchListener(new PickerTouchListener(this));
    RelativeLayout femaleLayout = (RelativeLayout)layout.findViewById(R.id.femaleherol);
    maleLayout.setOnClickListener(this.rowClickListener);
    femaleLayout.setOnClickListener(this.rowClickListener);
    layout.findViewById(R.id.avitar).setOnClickListener(this.rowClickListener);
    layout.findViewById(R.id.lay_hide).setOnClickListener(this.rowClickListener);
    layout.setOnClickListener(this.rowClickListener);
    // The cast requires the host activity to be MainActivity; once registered, opening the drawer
    // hides the keyboard through DrawerListener.
    drawerListener = new DrawerListener();
    ((MainActivity)getActivity()).setDrawerEventListener(this.drawerListener);
    adView = ((AdmobAdView)layout.findViewById(R.id.adView));
    adView.initAdView(getActivity(), "ADMOB_AD_UNIT_ID_ADD_CHILD");
    String txtNonRequired = "Mobile Number is not required if your child is using an ";
    String txtReq = "android tablet";
    // The hint is colored in three spans. The lead text is 56 characters and the phrase 14, so the
    // 71-character text gets one color on 0–56, another on 56–70, and the first color again on the
    // final period at 70–71; span ends are exclusive.
    Spannable sb = new SpannableString(txtNonRequired+txtReq+".");
    sb.setSpan(new ForegroundColorSpan(Color.parseColor("#4e4e4e")), 0, txtNonRequired.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    sb.setSpan(new ForegroundColorSpan(Color.parseColor("#349AD1")), txtNonRequired.length() , sb.length()-1 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    sb.setSpan(new ForegroundColorSpan(Color.parseColor("#4e4e4e")), sb.length()-1, sb.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    
    TextView txtStrMsg = ((TextView)layout.findViewById(R.id.textView3));
    txtStrMsg.setText(sb);
    return layout;
  }

  
  /**
   * The adView null check covers destruction before onCreateView ran.
   */
  public final void onDestroy() {
    super.onDestroy();
    ParentHelper.hideKeyboard(getActivity(), this.lastNameField);
    if (this.adView != null)
      this.adView.onDestroy();
  }

  public final void onError(RequestConfig requestConfig, ServerResponse errorResponse)
  {
	  // Progress and the submit button are restored first, so the form is usable even if the toast
	  // fails.
	  this.dismissProgress();
    this.submitButton.setEnabled(true);
    try {
    	// Any exception here, such as a response without an error body, is swallowed and no toast
    	// appears.
    	BaseActivity.showCustomToast(errorResponse.error.body);
    } catch (Exception e) {
    }
   
  }

  public final void onPause() {
    super.onPause();
    if (this.adView != null)
      this.adView.onPause();
  }

  public final void onPhotoClicked() {
    // Item index 0 is Gallery and 1 is Camera; PhotoSourceDialogListener receives the chosen index
    // and holds this fragment.
    String[] strItems = { "Gallery", "Camera" };
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
    dialogBuilder.setTitle(R.string.set_photo_message);
    dialogBuilder.setItems(strItems, new PhotoSourceDialogListener(this));
    AlertDialog dialog = dialogBuilder.create();
    dialog.show();
  }

  public final void onResume() {
    super.onResume();
    if (this.adView != null)
      this.adView.onResume();
  }
  
  public final void onSuccess(RequestConfig requestConfig, ServerResponse response)
  {
	  this.dismissProgress();
    // Once the parent has left this screen, the reply has no screen to show on.
    if (response != null && getActivity() != null) {
      // A response code of 1 means the child was added, and the ActivationCode field is shown in
      // the dialog.
      if (ServerResponse.getResponseCode(response).equalsIgnoreCase("1")) {
        String childCode = ServerResponse.getFieldValue(response, "ActivationCode");
        MessageDialog popupDialog = new MessageDialog(getActivity(), getString(R.string.child_registered_successfully), childCode);
        popupDialog.setClickListener(new DialogDismissClickListener(this));
        // The button click and the cancel get separate listeners, both given this fragment.
        popupDialog.setOnCancelListener(new AddChildDialogCancelListener(this));
        popupDialog.show();
      } else {
        // Any other code shows the server's message as a toast and leaves the form filled in.
        BaseActivity.showResponceToast(response);
      }
    }
    // Re-enabled on both outcomes, including when the reply is ignored because the activity is
    // gone.
    this.submitButton.setEnabled(true);
  }

  /**
   * In this retry-count variant, only the progress dialog and the submit button are restored; no
   * result or message is shown.
   */
  public final void onSuccess(RequestConfig requestConfig, ServerResponse serverResponse, int retryCount)
  {
	  this.dismissProgress();
    this.submitButton.setEnabled(true);
  }

  public final void setRetainInstance(boolean retain)
  {
    super.setRetainInstance(retain);
  }

  /**
   * Both fields are assigned in onCreateView and are null before it runs.
   */
  private CustomEditText lastNameField;
private TextView photoHint;

  /**
   * Registered with MainActivity in onCreateView: opening the drawer hides the keyboard, and
   * closing it does nothing.
   */
  final class DrawerListener
  implements DrawerEventListener
{
private AddChildFragment owner;

  private DrawerListener()
  {  this.owner =  AddChildFragment.this;
  }

  public final void onDrawerClose()
  {
  }

  public final void onDrawerOpen()
  {
    ParentHelper.hideKeyboard(owner.getActivity(), owner.mobileNumberField);
  }
}
}
