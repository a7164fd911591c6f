package com.mivedor.hotplace.core.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap shaping for picked photos: copies with transparent rounded corners.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    /** A copy of the bitmap cut to a circle (or a pill when it is not square), as for a profile photo. */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        return round(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f);
    }

    /** A copy of the bitmap with corners rounded by a tenth of its shorter side, as for a shop photo. */
    public static Bitmap getShopRoundedCornerBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        return round(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f);
    }

    private static Bitmap round(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF000000);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
