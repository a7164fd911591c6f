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

    /** Same conversion as dpToPx. */
    public static int getDimension(Context context, int dp, boolean round) {
        return dpToPx(context, dp, round);
    }

    /** Same conversion as dpToPx. */
    public static int toPixels(Context context, int dp, boolean round) {
        return dpToPx(context, dp, round);
    }

    /** Greatest common divisor of two sizes (Euclid), e.g. 120 for 1920 and 1080; used to reduce an aspect ratio. */
    public static int gcd(int a, int b) {
        return b == 0 ? a : gcd(b, a % b);
    }
}
