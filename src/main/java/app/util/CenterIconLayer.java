/*
 * Draws the translucent sight circle first and then the icon, or a small solid dot when no
 * drawable icon is set, both centred on the view's location point so the icon sits on top.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The current-location icon at the view's location point, with an optional sight circle around
 * it.
 */
public class CenterIconLayer extends MapLayer {
    public boolean iconVisible = false;
    public boolean sightVisible = false;
    private Bitmap icon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    @Override
    public void clear() {
        iconVisible = false;
        sightVisible = false;
    }

    @Override
    public void draw(Canvas canvas, RectF visibleArea, boolean isPortrait) {
        // Without a view there is no location point to ask for; with both flags off nothing is
        // drawn.
        if (view == null || (!iconVisible && !sightVisible)) return;
        GeoPoint p = view.getLocationPoint();
        float x = drawX(p), y = drawY(p);
        if (sightVisible) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x332196F3);
            // The radius is in dp: 48 dp is 144 px at density 3.
            canvas.drawCircle(x, y, 48 * view.density, paint);
        }
        if (iconVisible) {
            if (icon != null && !icon.isRecycled()) {
                // The sight circle left an alpha of 0x33 on the shared paint; without full alpha
                // the icon would come out faint.
                paint.setAlpha(255);
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF2196F3);
                canvas.drawCircle(x, y, 8 * view.density, paint);
            }
        }
    }
}
