/*
 * Handles the photo-source dialog: item 0 opens the gallery picker and item 1 opens the camera.
 * The dialog is dismissed after either choice or any other index. If no app can handle the intent,
 * a short toast says so instead.
 */
package com.melvifen.parent;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;

final class PhotoSourceDialogListener implements DialogInterface.OnClickListener {
	private EditParentProfileActivity activity;
	
	PhotoSourceDialogListener(EditParentProfileActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		if (which == 0) {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			try {
				// Both branches use request code Crop.REQUEST_PICK, so both results arrive in the same result
				// handler.
				activity.startActivityForResult(photoPickerIntent, Crop.REQUEST_PICK);
			} catch (ActivityNotFoundException ane) {
				Toast.makeText(activity.context, R.string.editprofile_no_photo_capturer, Toast.LENGTH_SHORT).show();
			}
		} else if (which == 1) {
			// For the camera, an empty MediaStore entry is inserted first and its URI is kept in
			// the activity's photoUri. The camera writes the full-size picture there, and the
			// result handler can read it from that field.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
			activity.photoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);
	    
			try {
				// The request code is the same one the gallery branch uses, so both results arrive
				// in one result handler.
				activity.startActivityForResult(cameraIntent, Crop.REQUEST_PICK);
			} catch (ActivityNotFoundException ane) {
				Toast.makeText(activity.context, R.string.editprofile_no_photo_capturer, Toast.LENGTH_SHORT).show();
			}
        }
		dialog.dismiss();
	}

}
