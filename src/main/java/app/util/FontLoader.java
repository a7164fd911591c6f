/*
 * Caches Typefaces per font resource id in a static map guarded by the class lock, so
 * ResourcesCompat.getFont runs once per id that loads successfully; getTypeface is the same call.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a font resource (R.font.*) once and hands the same Typeface to every later caller.
 */
public class FontLoader {

    private static final Map<Integer, Typeface> cache = new HashMap<>();

    public static synchronized Typeface load(Context context, int fontResId) {
        Typeface typeface = cache.get(fontResId);
        if (typeface == null) {
            typeface = ResourcesCompat.getFont(context, fontResId);
            // A null result is not stored, so a failed lookup is tried again on the next call.
            if (typeface != null) cache.put(fontResId, typeface);
        }
        return typeface;
    }

    public static Typeface getTypeface(Context context, int fontResId) {
        return load(context, fontResId);
    }
}
