/*
 * Sends info, debug and error lines to the Android log under one fixed tag; String.valueOf turns a
 * null message into "null", and error uses the caller's tag and passes the Throwable so its stack
 * trace is logged.
 */
package app.util;

import android.util.Log;

/**
 * The app's log calls, written to the Android log under one tag.
 */
public final class Logger2 {
    private static final String TAG = "HotPlace";

    private Logger2() {
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String label, String msg) {
        Log.i(TAG, label + " " + msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String label, String msg) {
        Log.d(TAG, label + " " + msg);
    }

    public static void error(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error), error);
    }
}
