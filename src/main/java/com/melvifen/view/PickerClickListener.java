/*
 * Hides the soft keyboard by passing firstNameField to ParentHelper.hideKeyboard when the picker
 * is clicked; nothing else happens.
 */
package com.melvifen.view;

import android.view.View;

import com.melvifen.util.ParentHelper;

final class PickerClickListener implements View.OnClickListener {
	private AddChildFragment fragment;

	PickerClickListener(AddChildFragment addChildFragment) {
		this.fragment = addChildFragment;
	}

	@Override
	public final void onClick(View v) {
		ParentHelper.hideKeyboard(
				this.fragment.getActivity(), this.fragment.firstNameField);
	}
}
