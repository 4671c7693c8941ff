/*
 * Hides the soft keyboard, through the name field, whenever a view it is set on is touched.
 * Returning false leaves the touch to that view.
 */
package com.melvifen.parent;

import android.view.MotionEvent;
import android.view.View;

import com.melvifen.util.ParentHelper;

final class FieldTouchListener implements View.OnTouchListener {
	private EditParentProfileActivity activity;

	FieldTouchListener(EditParentProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent event) {
		ParentHelper.hideKeyboard(activity.context, activity.nameField);
		return false;
	}

}
