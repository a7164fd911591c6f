package app.util;

import android.database.sqlite.SQLiteCursor;
import android.os.Build;
import androidx.annotation.NonNull;

/**
 * Helper for accessing features in {@link android.database.Cursor}.
 */
public final class CursorCompat {
    /**
     * A private constructor prevents instances; only static helpers are used.
     */
    private CursorCompat() {
    }

    /**
     * Set whether {@link android.database.Cursor} windows should only be filled with rows after
     * the requested row. Only applied on API 28 and above.
     */
    public static void setFillWindowForwardOnly(
            @NonNull SQLiteCursor cursor, boolean forwardOnly) {
        // Below API 28 nothing happens, and the cursor keeps its default window filling.
        if (Build.VERSION.SDK_INT >= 28) {
            cursor.setFillWindowForwardOnly(forwardOnly);
        }
    }
}
