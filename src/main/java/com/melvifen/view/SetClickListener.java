/*
 * On Set, converts the dialog's hours and minutes to milliseconds only to test for zero. A nonzero
 * choice goes to the listener as the formatted hours and minutes plus a fixed 00 seconds field;
 * zero shows a toast and reports a cancel.
 */
package com.melvifen.view;

import android.view.View;

import com.melvifen.parent.BaseActivity;
import com.melvifen.util.ParentHelper;

final class SetClickListener implements View.OnClickListener {

	private TimerPickerDialog dialog;

	SetClickListener(TimerPickerDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		// For example, 1 hour and 5 minutes gives 3,600,000 + 300,000 = 3,900,000; the value is in
		// milliseconds.
		long seconds = dialog.hours * 3600000L + dialog.minutes * 60000L;
		if (seconds != 0) {
			
			String lockTime = ParentHelper.formatTwoDigits(dialog.hours)
					+ ":" + ParentHelper.formatTwoDigits(dialog.minutes) + ":" + "00";

			if (dialog.listener != null) {
				dialog.listener.onSetButtonClicked(dialog, lockTime);
			}
			
		} else {
			BaseActivity.showCustomToast("Please select valid time");
			if (dialog.listener != null) {
				dialog.listener.onCancelButtonClicked(dialog);
			}
		}

	}

}
