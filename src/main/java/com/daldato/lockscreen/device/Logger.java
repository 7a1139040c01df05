/*
 * Static logging helpers. logMessage writes to Android's debug log under the fixed tag
 * "LockScreen", whoever the caller is.
 */
package com.daldato.lockscreen.device;

import android.util.Log;

/**
 * Log 记录类
 */
public final class Logger {
    //Debug and log tracer flags.
    public static boolean debugEnabled = false;
    public static boolean traceEnabled = false;

    public static void logMessage(String message) {
        // Log.d logs at debug priority, so logcat filters set above debug hide these messages.
        Log.d("LockScreen", message);
    }

    public static void logInfo(String tag, String message) {

    }

    public static void logDebug(String tag, String message) {

    }

    public static void logError(String tag, String message) {

    }

    public static void logFormatted(String aTag, String aFormat, Object... aArgs) {

    }
}
