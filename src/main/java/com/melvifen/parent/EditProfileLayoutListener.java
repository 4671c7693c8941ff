package com.melvifen.parent;

import android.view.View;

/**
 * Same action as EditProfileListener. It is attached to the editChildLayout row.
 */
final class EditProfileLayoutListener implements View.OnClickListener {
    private SettingActivity settingsActivity;

    EditProfileLayoutListener(SettingActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        settingsActivity.openEditProfile();
    }
}
