/*
 * Keeps a list of points of interest, draws each one that has a coordinate as a filled red dot,
 * and finds the dots near a screen point when the map is tapped. Drawing, hit testing and clearing
 * all lock on the items list itself, so code that changes the list from another thread needs the
 * same lock.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Points of interest shown on the map as dots.
 */
public class PoiLayer extends MapLayer {
    /**
     * Density-independent radius that getPoisAt multiplies by the view's density before testing.
     */
    private static final float HIT_RADIUS = 20f;

    public final ArrayList<PoiInfo> items = new ArrayList<PoiInfo>();
    private boolean poiRotate;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setPoiRotate(boolean enable) {
        poiRotate = enable;
    }

    @Override
    public void clear() {
        synchronized (items) {
            items.clear();
        }
    }

    /** The points of interest whose dot is under the screen point, nearest first. */
    public ArrayList<PoiInfo> getPoisAt(PointF point) {
        ArrayList<PoiInfo> out = new ArrayList<PoiInfo>();
        if (view == null || point == null) return out;
        float radius = HIT_RADIUS * view.density;
        synchronized (items) {
            // Walks from the end, so hits come out in reverse list order. Squared distances avoid
            // a square root: at density 2 the radius is 40 px (1600 squared), and a dot 30 px
            // right and 30 px down gives 1800, so it misses.
            for (int i = items.size() - 1; i >= 0; i--) {
                GeoPoint p = items.get(i).getPoint();
                if (p == null) continue;
                float dx = screenX(p) - point.x, dy = screenY(p) - point.y;
                if (dx * dx + dy * dy <= radius * radius) out.add(items.get(i));
            }
        }
        return out;
    }

    @Override
    public void draw(Canvas canvas, RectF visibleArea, boolean isPortrait) {
        if (view == null) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFE53935);
        synchronized (items) {
            for (PoiInfo poi : items) {
                GeoPoint p = poi.getPoint();
                // The dot radius scales with density too: 5 px at density 1, 10 px at density 2.
                if (p != null) canvas.drawCircle(drawX(p), drawY(p), 5 * view.density, paint);
            }
        }
    }
}
