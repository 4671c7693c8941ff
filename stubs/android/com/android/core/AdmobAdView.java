package com.android.core;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the app's AdMob banner view: the ad service is not rebuilt here, so it shows no ad.
 */
public class AdmobAdView extends FrameLayout {

    public AdmobAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initAdView(Activity activity, String adUnitId) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
