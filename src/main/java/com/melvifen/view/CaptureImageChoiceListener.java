package com.melvifen.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Item 0 starts the camera through takePhoto. Item 1 opens the gallery picker with request code 1,
 * which the activity's result handling must match. Any other index leaves the dialog open.
 */
final class CaptureImageChoiceListener implements DialogInterface.OnClickListener
{
	private CaptureImageActivity captureActivity;

	CaptureImageChoiceListener(CaptureImageActivity activity)
	{
		this.captureActivity=activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		switch(which)
		{
			case 0:
				captureActivity.takePhoto();
				dialog.dismiss();
				break;
			case 1:
				Intent intent = new Intent(Intent.ACTION_PICK,
						   MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				captureActivity.startActivityForResult(intent, 1);
				dialog.dismiss();
				break;
		}						
	}

}
