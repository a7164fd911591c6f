package app.util;

import android.content.Context;

/**
 * Screen-size conversions; the same conversion as DimensionUtil.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /** Density-independent pixels to screen pixels; rounded when round is true, else truncated. */
    public static int dpToPx(Context context, int dp, boolean round) {
        return DimensionUtil.dpToPx(context, dp, round);
    }
}
