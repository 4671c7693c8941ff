package com.melvifen.parent;

import android.view.View;

/**
 * Opens the privacy policy through the activity it was built with.
 */
final class SettingClickListener implements View.OnClickListener {
    private SettingActivity activity;

    SettingClickListener(SettingActivity activity2) {

        activity = activity2;
    }

    @Override
    public final void onClick(View v) {
        activity.openPrivacyPolicy();
    }
}
