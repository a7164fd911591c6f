package app.util;

import android.content.Context;

/**
 * Converts density-independent sizes into pixels for the screen of the given context.
 */
public final class DimensionUtil {

    private DimensionUtil() {
    }

    public static int dpToPx(Context context, int dp, boolean round) {
        float px = dp * context.getResources().getDisplayMetrics().density;
        return round ? Math.round(px) : (int) px;
    }
}
