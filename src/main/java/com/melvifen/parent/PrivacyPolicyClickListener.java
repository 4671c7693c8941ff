/*
 * Click handler that forwards every click to openPrivacyPolicy on the SettingActivity it was
 * constructed with.
 */
package com.melvifen.parent;

import android.view.View;

final class PrivacyPolicyClickListener implements View.OnClickListener {
    private SettingActivity activity;

    PrivacyPolicyClickListener(SettingActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openPrivacyPolicy();
    }
}
