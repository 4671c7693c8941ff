/*
 * Timer picker callback for the child lock fragment: cancel dismisses its picker dialog; set
 * dismisses it and passes the chosen time to confirmLock.
 */
package com.melvifen.view;

import com.android.core.TimerPikerListener;

final class TimerPickerCallback implements TimerPikerListener {
	private ChildLockFragment owner;
	TimerPickerCallback(ChildLockFragment owner){
		this.owner = owner;
	}
	
	@Override
	public final void onCancelButtonClicked(TimerPickerDialog dialog) {
		owner.timePickerDialog.dismiss();
	}

	@Override
	public final void onSetButtonClicked(TimerPickerDialog dialog, String chosenTime) {
		owner.timePickerDialog.dismiss();
		owner.confirmLock(chosenTime);
	}
}
