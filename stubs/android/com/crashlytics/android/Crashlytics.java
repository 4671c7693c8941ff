package com.crashlytics.android;

import android.content.Context;

/**
 * Stand-in for the Crashlytics crash-reporting SDK, which is not served here: it reports nothing.
 */
public final class Crashlytics {

    private Crashlytics() {
    }

    public static void start(Context context) {
    }
}
