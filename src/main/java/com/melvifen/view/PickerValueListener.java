package com.melvifen.view;

import net.simonvt.numberpicker.NumberPicker;

final class PickerValueListener implements NumberPicker.OnValueChangeListener {

	/**
	 * Instance of Timer picker dialog.
	 */
	private TimerPickerDialog dialog;

	/**
	 * @param pickerDialog
	 *            Timer picker dialog
	 */
	PickerValueListener(TimerPickerDialog pickerDialog) {
		dialog = pickerDialog;
	}

	public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Copies each hour change into the dialog at once, so hours always mirrors the picker.
		dialog.hours = newVal;

	}

}
