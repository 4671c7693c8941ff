package com.google.android.gms.common;

/** Stand-in for Google Play services (its check needs Google's signed package): result codes. */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
