/*
 * Opens the image source chosen in the dialog. Both choices start an activity for a result, so the
 * outcome returns to the fragment's onActivityResult with request code Crop.REQUEST_PICK.
 */
package com.melvifen.view;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;
import com.soundcloud.android.crop.Crop;

import com.melvifen.parent.R;

final class PhotoSourceDialogListener implements DialogInterface.OnClickListener {
	private AddChildFragment fragment;

	PhotoSourceDialogListener(AddChildFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Option 0 picks from the gallery and option 1 captures with the camera; both share
		// request code Crop.REQUEST_PICK.
		if (which == 0) {
			Intent photoPickerIntent = new Intent(
					Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			try {
				this.fragment.startActivityForResult(photoPickerIntent, Crop.REQUEST_PICK);
			} catch (ActivityNotFoundException e) {
				// With no app able to handle the intent, a short toast is shown instead, and the
				// dialog still closes.
				Toast.makeText(this.fragment.getActivity(),
						R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			}
		} else if (which == 1) {
			// An empty MediaStore entry titled temp.jpg is created first; its Uri is kept on the
			// fragment and passed as EXTRA_OUTPUT, so the camera writes the full image there.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
			this.fragment.imageUri = this.fragment.getActivity()
					.getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, this.fragment.imageUri);
			try {
				this.fragment.startActivityForResult(intent, Crop.REQUEST_PICK);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this.fragment.getActivity(),
						R.string.activity_not_found, Toast.LENGTH_SHORT).show();
			}
		}
		// Runs for every value of which, including values other than 0 and 1.
		dialog.dismiss();
	}
}
