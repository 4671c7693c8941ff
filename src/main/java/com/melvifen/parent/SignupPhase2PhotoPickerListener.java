/*
 * Handles the choice in a photo source dialog: item 0 opens the gallery picker, item 1 launches
 * the camera, and any other index only closes the dialog. If no activity can handle either intent,
 * the no-gallery toast is shown instead.
 */
package com.melvifen.parent;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;

final class SignupPhase2PhotoPickerListener implements OnClickListener
{
	private SignupActivityPhase2 phase;
	
	SignupPhase2PhotoPickerListener(SignupActivityPhase2 phase)
	{
		this.phase = phase;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int item) 
	{	
		if(item == 0) 
		{
		      Intent intent = new Intent();
		      intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		      
		      try {
		    	  // Both sources use request code Crop.REQUEST_PICK, which the activity's result handling must
		    	  // match.
		    	  phase.startActivityForResult(intent, Crop.REQUEST_PICK);
		      } catch (ActivityNotFoundException e) {
		          Toast.makeText(phase.mContext, R.string.str_no_gallery, Toast.LENGTH_SHORT).show();
		      }
		} 
		else if (item == 1) 
		{
		      // With EXTRA_OUTPUT set, the camera writes the photo to this new MediaStore entry,
		      // so its URI is kept in mCapturedImageURI for the result handling.
		      ContentValues values = new ContentValues();
		      values.put(MediaStore.Images.Media.TITLE, "temp.jpg");
		      phase.mCapturedImageURI = phase.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		      Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		      intent.putExtra(MediaStore.EXTRA_OUTPUT, phase.mCapturedImageURI);
		      
		      try {
		    	  phase.startActivityForResult(intent, Crop.REQUEST_PICK);
		      } catch (ActivityNotFoundException e) {
		          Toast.makeText(phase.mContext, R.string.str_no_gallery, Toast.LENGTH_SHORT).show();
		      }
		}
		
		// The dialog is dismissed in every case, after any launch attempt.
		dialog.dismiss();
	}
}
