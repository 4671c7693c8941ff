/*
 * Forwards a cancel-button click to the TimerPickerDialog's listener, passing the dialog; it does
 * nothing when no listener is set.
 */
package com.melvifen.view;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    private TimerPickerDialog dialog;

    CancelClickListener(TimerPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.listener != null) {
            dialog.listener.onCancelButtonClicked(dialog);
        }
    }

}
