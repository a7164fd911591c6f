package app.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory facts of the device.
 */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    /** Per-app heap limit in megabytes (ActivityManager.getMemoryClass); 0 when unknown. */
    public static int memoryClass(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am == null ? 0 : am.getMemoryClass();
    }
}
