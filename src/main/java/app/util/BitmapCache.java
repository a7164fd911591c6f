/*
 * One map in the static Companion holds them; get and put synchronize on that instance, get gives
 * null for an unknown key and put replaces any bitmap under the same key.
 */
package app.util;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/** The bitmaps that ImageLoadCallback has decoded, by key. */
public final class BitmapCache {
    public static final Companion Companion = new Companion();

    private BitmapCache() {
    }

    public static final class Companion {
        private final Map<String, Bitmap> bitmaps = new HashMap<>();

        public synchronized Bitmap get(String key) {
            return bitmaps.get(key);
        }

        public synchronized void put(String key, Bitmap bitmap) {
            bitmaps.put(key, bitmap);
        }
    }
}
