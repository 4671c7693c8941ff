/*
 * Click listener that forwards every click on its view to the given SettingActivity's
 * openEditProfile, which starts EditParentProfileActivity.
 */
package com.melvifen.parent;

import android.view.View;

final class EditProfileListener implements View.OnClickListener {
    private SettingActivity settingsActivity;

    EditProfileListener(SettingActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        settingsActivity.openEditProfile();
    }
}
