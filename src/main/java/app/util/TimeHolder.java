/*
 * Keeps one final long given to its package-private constructor; clearNanos has an empty body and
 * changes nothing.
 */
package app.util;

import com.google.errorprone.annotations.DoNotCall;

public final class TimeHolder {
    final long nanos;

    TimeHolder(long nanos) {
        this.nanos = nanos;
    }

    @Deprecated
    @DoNotCall
    public void clearNanos() {
    }
}
