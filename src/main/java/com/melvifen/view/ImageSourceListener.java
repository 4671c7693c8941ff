/*
 * Starts getting a child's picture from the choice made in an image source dialog. Item 0 opens
 * the gallery picker; item 1 opens the camera, which writes into a new MediaStore entry whose uri
 * is kept in the fragment's pendingPhotoUri. Both launches go through the fragment, so the
 * fragment receives the result. The dialog is dismissed whatever was chosen.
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

final class ImageSourceListener implements DialogInterface.OnClickListener {

	/**
	 * Fragment
	 */
	private ChildFragment fragment;

	/**
	 * @param childFragment
	 *            Fragment
	 */
	ImageSourceListener(ChildFragment childFragment) {
		fragment = childFragment;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			try {
				// Gallery and camera share request code Crop.REQUEST_PICK.
				fragment.startActivityForResult(intent, Crop.REQUEST_PICK);
			} catch (ActivityNotFoundException e) {
				// No compatible file manager was found.
				Toast.makeText(fragment.getActivity(),
						R.string.cannot_open_gallery, Toast.LENGTH_SHORT).show();
			}
		} else if (which == 1) {
			String fileName = "temp.jpg";
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, fileName);
			// The entry is created before the camera starts because the camera writes its photo to
			// this uri; insert can return null, which is why the cleanup below checks it.
			fragment.pendingPhotoUri = fragment
					.getActivity()
					.getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.pendingPhotoUri);
			try {
				fragment.startActivityForResult(intent, Crop.REQUEST_PICK);
			} catch (ActivityNotFoundException e) {
				// No camera application was found, so its empty entry is removed again.
				if (fragment.pendingPhotoUri != null)
					fragment.getActivity().getContentResolver().delete(fragment.pendingPhotoUri, null, null);
				// Cleared whether or not an entry existed, so pendingPhotoUri never points at a
				// deleted entry.
				fragment.pendingPhotoUri = null;
				Toast.makeText(fragment.getActivity(),
						R.string.cannot_open_gallery, Toast.LENGTH_SHORT).show();
			}
		}
		dialog.dismiss();
	}

}
