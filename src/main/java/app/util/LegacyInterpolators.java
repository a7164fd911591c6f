/*
 * Deprecated holder that cannot be instantiated; its two fields point to the ease-in and ease-out
 * interpolators held by InterpolatorConstants.
 */
package app.util;

import android.view.animation.Interpolator;

@Deprecated
public final class LegacyInterpolators {

    private static final LegacyInterpolators INSTANCE = new LegacyInterpolators();

    @Deprecated
    public static final Interpolator EASE_IN = InterpolatorConstants.EASE_IN;

    @Deprecated
    public static final Interpolator EASE_OUT = InterpolatorConstants.EASE_OUT;

    private LegacyInterpolators() {
        // Prevent instantiation
    }
}
