/*
 * Closes the CaptureImageActivity that owns the dialog when that dialog is cancelled, so
 * cancelling also leaves the activity.
 */
package com.melvifen.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

final class CaptureImageCancelListener implements OnCancelListener
{
	private CaptureImageActivity captureActivity;

	CaptureImageCancelListener(CaptureImageActivity activity)
	{
		this.captureActivity=activity;
	}
	@Override
	public void onCancel(DialogInterface dialog)
	{
		captureActivity.finish();
	}

}
