/*
 * Callbacks for the set and cancel buttons of a TimerPickerDialog. The set callback receives the
 * total seconds as a String.
 */
package com.android.core;

import com.melvifen.view.TimerPickerDialog;

public interface TimerPikerListener {


    public void onSetButtonClicked(TimerPickerDialog timerPickerDialog, String totalSecond);

    public void onCancelButtonClicked(TimerPickerDialog timerPickerDialog);

}
