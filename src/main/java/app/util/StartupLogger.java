/*
 * Static logging helpers under one tag: info messages always go to Log.i, while errors reach Log.e
 * only when DEBUG is true, and since DEBUG is false here, logError writes nothing.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import android.util.Log;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class StartupLogger {

    private StartupLogger() {
        // This prevents instantiation
    }

    // Debug flag gating the error logging statement
    static final boolean DEBUG = false;

    private static final String TAG = "StartupLogger";

    public static void logInfo(@NonNull String message) {

        Log.i(TAG, message);
    }

    public static void logError(@NonNull String message, @Nullable Throwable throwable) {

        if (DEBUG) {
            Log.e(TAG, message, throwable);
        }
    }
}
