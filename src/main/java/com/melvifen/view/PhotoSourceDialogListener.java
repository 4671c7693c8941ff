package com.melvifen.view;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import com.melvifen.parent.R;

final class PhotoSourceDialogListener implements DialogInterface.OnClickListener {
	private AddChildFragment fragment;

	PhotoSourceDialogListener(AddChildFragment addChildFragment) {
		this.fragment = addChildFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Option 0 picks from the gallery and option 1 captures with the camera; both share
		// request code 9162.
		if (which == 0) {
			new Intent();
			Intent photoPickerIntent = new Intent(
					"android.intent.action.PICK",
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			try {
				// With no app to handle the intent, a short toast is shown instead.
				this.fragment.startActivityForResult(photoPickerIntent, 9162);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this.fragment.getActivity(),
						R.string.activity_not_found, 0).show();
			}
		} else if (which == 1) {
			ContentValues values = new ContentValues();
			values.put("title", "temp.jpg");
			// Inserts an image entry first so the camera app writes the photo to that URI, which
			// imageUri keeps for the result.
			this.fragment.imageUri = this.fragment.getActivity()
					.getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra("output", this.fragment.imageUri);
			try {
				this.fragment.startActivityForResult(intent, 9162);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this.fragment.getActivity(),
						R.string.activity_not_found, 0).show();
			}
		}
		// Dismissed for every option, including when no activity could be started.
		dialog.dismiss();
	}
}
