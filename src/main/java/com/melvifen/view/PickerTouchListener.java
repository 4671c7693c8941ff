/*
 * Hides the keyboard on every touch action by passing firstNameField to ParentHelper.hideKeyboard.
 */
package com.melvifen.view;

import android.view.MotionEvent;
import android.view.View;

import com.melvifen.util.ParentHelper;

final class PickerTouchListener implements View.OnTouchListener {
	private AddChildFragment fragment;

	PickerTouchListener(AddChildFragment addChildFragment) {
		this.fragment = addChildFragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		ParentHelper.hideKeyboard(fragment.getActivity(),
				this.fragment.firstNameField);
		// Returning true consumes the touch, so the view's own click and focus handling does not
		// run.
		return true;
	}
}
