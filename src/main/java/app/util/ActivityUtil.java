package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * Small static helpers shared by the screens.
 */
public final class ActivityUtil {

    private ActivityUtil() {
    }

    /** Reads a bitmap from a file path, or from a URL when fromFile is false; null when it fails. */
    public static Bitmap loadBitmap(String path, boolean fromFile) {
        if (fromFile) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = new URL(path).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger2.log(e.getMessage());
            return null;
        }
    }
}
