package app.util;

import android.util.Log;

/**
 * Debug log lines of the search and web screens, under one tag.
 */
public final class LogUtil {

    private static final String TAG = "HotPlace";

    private LogUtil() {
    }

    public static void print(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /** Logs a label and its value on one line, e.g. "keyword => pizza". */
    public static void printPair(String label, String value) {
        Log.d(TAG, label + " " + value);
    }

    public static void log(String message) {
        print(message);
    }

    /** Logs a value under its own tag. */
    public static void logWithTag(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
