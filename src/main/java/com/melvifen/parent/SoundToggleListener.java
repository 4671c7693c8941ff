/*
 * Click listener that flips the selected state of the settings sound button and stores the old
 * state as the notification sound preference.
 */
package com.melvifen.parent;

import android.view.View;

final class SoundToggleListener implements View.OnClickListener {
    private SettingActivity settingsActivity;

    SoundToggleListener(SettingActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        boolean selected = settingsActivity.soundButton
                .isSelected();
        settingsActivity.soundButton
                .setSelected(!selected);
        // The value stored is the state before the flip. Example: selected (sound off) becomes
        // unselected and stores true, matching onCreate's rule selected = !preference.
        MelvifenApp.putBooleanPref(
                "enable.notification.sound",
                selected);
    }
}
