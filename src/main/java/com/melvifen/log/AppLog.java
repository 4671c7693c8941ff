package com.melvifen.log;

import com.melvifen.error.AppLogger;

/**
 * Debug log used by the capture screen; it writes through AppLogger.
 */
public final class AppLog
{
    private AppLog()
    {
    }

    public static void d(String tag, String message)
    {
        AppLogger.debug(tag, message);
    }
}
