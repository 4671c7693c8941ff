/*
 * Copies each new minute value from the NumberPicker into the dialog's minutes field, which
 * SetClickListener later reads to build the lock time.
 */
package com.melvifen.view;

import net.simonvt.numberpicker.NumberPicker;

final class MinuteValueListener implements NumberPicker.OnValueChangeListener {

    private TimerPickerDialog dialog;
    
    MinuteValueListener(TimerPickerDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        dialog.minutes = newVal;
    }

   
}
