package util;

import android.graphics.Bitmap;

/**
 * Bitmap fitting for the GIF frames: scale keeps the aspect ratio with the shorter side at the
 * given size, resize cuts the centre to the given box.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    public static Bitmap scaleBitmap(Bitmap src, int size) {
        float ratio = (float) size / Math.min(src.getWidth(), src.getHeight());
        return Bitmap.createScaledBitmap(src, Math.max(size, Math.round(src.getWidth() * ratio)),
                Math.max(size, Math.round(src.getHeight() * ratio)), true);
    }

    public static Bitmap resizeBitmap(Bitmap src, int width, int height) {
        int w = Math.min(width, src.getWidth()), h = Math.min(height, src.getHeight());
        return Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
    }
}
