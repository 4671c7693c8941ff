/*
 * Click handler that opens CountryActivity for a result with request code 111, so the result goes
 * back to the SignupActivityNextPhase2 passed at construction.
 */
package com.melvifen.parent;

import android.content.Intent;
import android.view.View;

final class CountryClickListener implements View.OnClickListener {
    private SignupActivityNextPhase2 activity;

    CountryClickListener(SignupActivityNextPhase2 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity.mContext, CountryActivity.class);
        activity.startActivityForResult(intent, 111);
    }
}
