/*
 * Keeps the two gender radios exclusive: each change of the male radio sets the female radio to
 * the opposite state.
 */
package com.melvifen.view;

import android.widget.CompoundButton;

final class GenderMaleCheckListener implements CompoundButton.OnCheckedChangeListener {
	private AddChildFragment fragment;

	GenderMaleCheckListener(AddChildFragment addChildFragment) {
		this.fragment = addChildFragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		this.fragment.femaleRadio.setChecked(!isChecked);
		// Written whether isChecked is true or false.
		this.fragment.gender = "male";
	}
}
