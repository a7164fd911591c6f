/*
 * Holds closed shapes keyed by id in insertion order, and outlines each one with the fixed colour
 * and width that Polygon declares, while holding the lock on the map.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The map's closed shapes, by id.
 */
public class PolygonLayer extends MapLayer {
    public final Map<String, Polygon> items = new LinkedHashMap<String, Polygon>();

    @Override
    public void clear() {
        synchronized (items) {
            items.clear();
        }
    }

    @Override
    public void draw(Canvas canvas, RectF visibleArea, boolean isPortrait) {
        if (view == null) return;
        synchronized (items) {
            for (Polygon shape : items.values()) {
                // Passes true to pathOf where PolylineLayer passes false. A fresh stroke value is
                // requested for every shape.
                canvas.drawPath(pathOf(shape.getPoints(), true), stroke(Polygon.LINE_COLOR, Polygon.LINE_WIDTH));
            }
        }
    }
}
