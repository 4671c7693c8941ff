/*
 * Dialog with three number pickers: hours (0 to 23), minutes (0 to 59) and seconds (0 to 59). The
 * hours and minutes pickers start from the dialog's fields, and value listeners write changes back
 * to those fields as the user scrolls. The Cancel and OK buttons get their own listeners, and
 * listener holds the callback given through setListener. Values set on the fields before the
 * dialog is first shown therefore appear preselected.
 */
package com.melvifen.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.android.core.TimerPikerListener;
import com.melvifen.parent.R;

import net.simonvt.numberpicker.NumberPicker;

public final class TimerPickerDialog extends Dialog {

	/**
	 * The hours picker value.
	 */
	long hours = 0;

	/**
	 * The minutes picker value.
	 */
	long minutes = 0;

	/**
	 * An instance of timer picker listener.
	 */
	TimerPikerListener listener;

	/**
	 * @param context
	 *            Context
	 */
	public TimerPickerDialog(Context context) {
		super(context, R.style.TimerPickerCustomDialog);
	}

	public void setListener(TimerPikerListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timap_picker_new);

		findViewById(R.id.timePickerLayout);

		NumberPicker hoursPicker = (NumberPicker) findViewById(R.id.datePicker1);
		hoursPicker.setMaxValue(23);
		hoursPicker.setMinValue(0);
		hoursPicker.setFocusable(true);
		hoursPicker.setFocusableInTouchMode(true);
		// The long field is cast to int, so the starting hour comes from whatever was stored
		// before onCreate ran.
		hoursPicker.setValue((int) hours);

		NumberPicker minutesPicker = (NumberPicker) findViewById(R.id.datePicker2);
		minutesPicker.setMaxValue(59);
		minutesPicker.setMinValue(0);
		minutesPicker.setFocusable(true);
		minutesPicker.setFocusableInTouchMode(true);
		minutesPicker.setValue((int) minutes);
		
		// No field feeds this picker, so it starts at the picker's default value.
		NumberPicker secondsPicker = (NumberPicker) findViewById(R.id.datePicker3);
		secondsPicker.setMaxValue(59);
		secondsPicker.setMinValue(0);
		secondsPicker.setFocusable(true);
		secondsPicker.setFocusableInTouchMode(true);
		
		hoursPicker.setOnValueChangedListener(new PickerValueListener(this));
		minutesPicker.setOnValueChangedListener(new MinuteValueListener(this));
		secondsPicker.setOnValueChangedListener(new NoopValueChangeListener(this));

		Button cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		
		Button okButton = (Button) findViewById(R.id.dialogOk);
		okButton.setOnClickListener(new SetClickListener(this));

	}
}
