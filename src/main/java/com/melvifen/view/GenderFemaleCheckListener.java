/*
 * Keeps the two gender radios exclusive: each change of the female radio sets the male radio to
 * the opposite state.
 */
package com.melvifen.view;

import android.widget.CompoundButton;

final class GenderFemaleCheckListener implements CompoundButton.OnCheckedChangeListener {
	private AddChildFragment fragment;

	GenderFemaleCheckListener(AddChildFragment addChildFragment) {
		this.fragment = addChildFragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		this.fragment.maleRadio.setChecked(!isChecked);
		// Written whether isChecked is true or false.
		fragment.gender = "female";
	}

}
