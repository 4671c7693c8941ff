/*
 * Click listener that forwards every click on its view to the given SettingActivity's
 * sendFeedbackEmail, which opens an email chooser.
 */
package com.melvifen.parent;

import android.view.View;

final class FeedbackEmailListener implements View.OnClickListener {
    private SettingActivity settingsActivity;

    FeedbackEmailListener(SettingActivity activity) {
        settingsActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        settingsActivity.sendFeedbackEmail();
    }
}
