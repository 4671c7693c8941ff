package com.melvifen.error;

import android.util.Log;

/**
 * The app's log. Every helper writes to logcat while logging is enabled; MelvifenApp turns it off.
 */
public final class AppLogger
{
    private static boolean enabled = true;

    private AppLogger()
    {
    }

    public static void setEnabled(boolean enable)
    {
        enabled = enable;
    }

    public static void log(String tag, String message)
    {
        if (enabled) Log.v(tag, String.valueOf(message));
    }

    public static void log(String tag, String message, Throwable error)
    {
        if (enabled) Log.v(tag, String.valueOf(message), error);
    }

    public static void debug(String tag, String message)
    {
        if (enabled) Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message)
    {
        if (enabled) Log.i(tag, String.valueOf(message));
    }

    public static void error(String tag, String message)
    {
        if (enabled) Log.e(tag, String.valueOf(message));
    }
}
