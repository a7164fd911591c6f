/*
 * Serializable base for feature sets that use the DEFAULT, AUTO and DISABLED sentinels and expose
 * indexes and per-index descriptors.
 */
package app.util;

import java.io.Serializable;
import java.util.Arrays;

public abstract class FeatureSet implements Serializable {
    public final static int DEFAULT = 0;
    public final static int AUTO = -1;
    public final static int DISABLED = -2;

    public static int[] copyDefaults()
    {
        final int[] defaults = FeatureDefaults.defaultValues();
        // A fresh copy lets callers edit values without altering the array defaultValues returned.
        return Arrays.copyOf(defaults, defaults.length);
    }

    public abstract int[] indexes();

    public abstract FeatureDescriptor descriptorAt(final int index);
}
