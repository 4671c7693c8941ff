/*
 * Drives two buttons by raw touch. Pressing disables the form fields and one photo button: the
 * camera button for the register button, the gallery button for any other. Releasing re-enables
 * all of them, then submits on the register button or closes the activity on the other.
 */
package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;

final class ButtonTouchListener implements View.OnTouchListener {
	private EditParentProfileActivity activity;

	ButtonTouchListener(EditParentProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View button, MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			EditParentProfileActivity.disableFields(activity);
			if (button.getId() == R.id.button_register) {
				activity.cameraButton.setEnabled(false);
			} else {
				activity.galleryButton.setEnabled(false);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			EditParentProfileActivity.enableFields(activity);
			activity.galleryButton.setEnabled(true);
			activity.cameraButton.setEnabled(true);
			// A cancelled touch only restores the screen.
			if (event.getAction() == MotionEvent.ACTION_CANCEL)
				break;
			if (button.getId() == R.id.button_register) {
				activity.submit();
			} else {
				activity.closeActivity();
			}
			break;
		}
		// Returning false leaves the event to the button's own handling, so its pressed state
		// still shows.
		return false;
	}

}
