package app.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/** The easing curves LegacyInterpolators hands on: ease-in speeds up, ease-out slows down. */
final class InterpolatorConstants {
    static final Interpolator EASE_IN = new AccelerateInterpolator();
    static final Interpolator EASE_OUT = new DecelerateInterpolator();

    private InterpolatorConstants() {
    }
}
