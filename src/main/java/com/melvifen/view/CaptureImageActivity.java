package com.melvifen.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.melvifen.parent.R;
import com.melvifen.log.AppLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lets the user pick or shoot an image, crops it to 256 by 256 pixels and returns the bitmap as
 * the "data" extra.
 */
public class CaptureImageActivity extends Activity {
	private AlertDialog.Builder builder;
	Uri imageUri;

	/**
	 * Launches the crop action on the given image; its result comes back as request 100.
	 */
	private void cropImage(Uri uri) {
		// call the standard crop action intent (the user device may not
		// support it)
		try {
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			// indicate image type and Uri
			cropIntent.setDataAndType(uri, "image/*");
			// set crop properties
			cropIntent.putExtra("crop", "true");
			// indicate aspect of desired crop
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			// indicate output X and Y
			cropIntent.putExtra("outputX", 256);
			// A small output keeps the bitmap passable inside the result Intent, whose size is
			// limited.
			cropIntent.putExtra("outputY", 256);
			// retrieve data on return
			cropIntent.putExtra("return-data", true);
			// start the activity - we handle returning in onActivityResult
			startActivityForResult(cropIntent, 100);
		}
		// respond to users whose devices do not support the crop action
		catch (ActivityNotFoundException anfe) {
			// display an error message
			String errorMessage = "Whoops - your device doesn't support the crop action!";
			Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
			toast.show();
			finish();
		}
	}

	/**
	 * Starts the camera with a new temporary file in the public pictures
	 * folder as output, if a camera application is available.
	 */
	void takePhoto() {
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
			File photoFile;
			try {
				// The name starts JPEG_yyyyMMdd_HHmmss_; createTempFile adds a unique part before
				// .jpg, so names never clash.
				photoFile = File.createTempFile("JPEG_"
						+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_",
						".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
				String photoPath = "file:" + photoFile.getAbsolutePath();
			} catch (IOException e) {
				photoFile = null;
			}
			if (photoFile != null) {
				// imageUri must live until the result with request code 2 arrives, where it is
				// cropped; with EXTRA_OUTPUT the camera returns no Uri itself.
				imageUri = Uri.fromFile(photoFile);
				AppLog.d("MelviFenParent", "original image uri" + imageUri);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(takePictureIntent, 2);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Any result that is not cancelled continues the flow; a cancel at any step finishes the
		// activity.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == 1) {
				try {
					// call method to resize and crop the image
					cropImage(data.getData());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 2) {
				try {
					cropImage(imageUri);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == 100 && data != null) { // Temp cropped image
				try {
					// get the returned data
					Bundle extras = data.getExtras();
					// get the cropped bitmap
					Bitmap thePic = extras.getParcelable("data");
					Intent intentResult = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable("data", thePic);
					intentResult.putExtras(bundle);
					// When embedded in a parent activity, the result is also given to the parent.
					if (getParent() != null) {
						getParent().setResult(RESULT_OK, intentResult);
					} else {
						setResult(RESULT_OK, intentResult);
					}
					setResult(resultCode, intentResult);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		builder = new AlertDialog.Builder(this);
		String[] maritalStatusNames = { "Take Photo", "Add from Gallery" };
		builder.setTitle("Choose Image Source");
		builder.setItems(maritalStatusNames,
				new CaptureImageChoiceListener(this));
		builder.setOnCancelListener(new CaptureImageCancelListener(this));
		builder.show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.capture_image, menu);
		return true;
	}

	@Override
	protected void onDestroy() {

		if (this.builder != null) {
			this.builder = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		imageUri = savedInstanceState.getParcelable("imageUri");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera's photo is cropped from imageUri, so it outlives a recreation.
		outState.putParcelable("imageUri", imageUri);
	}

}
