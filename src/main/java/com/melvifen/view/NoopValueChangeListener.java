/*
 * A value-change listener that ignores every change; it does not keep the dialog passed to its
 * constructor.
 */
package com.melvifen.view;

import net.simonvt.numberpicker.NumberPicker;

final class NoopValueChangeListener implements NumberPicker.OnValueChangeListener {

    NoopValueChangeListener(TimerPickerDialog dialog) {
        
    }
    
    @Override
    public final void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // nothing
    }

}
