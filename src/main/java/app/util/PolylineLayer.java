/*
 * Holds lines keyed by id in insertion order, and strokes each one with the fixed colour and width
 * that Polyline declares, while holding the lock on the map.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The map's lines, by id.
 */
public class PolylineLayer extends MapLayer {
    public final Map<String, Polyline> items = new LinkedHashMap<String, Polyline>();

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
            for (Polyline line : items.values()) {
                // Passes false to pathOf where PolygonLayer passes true. A fresh stroke value is
                // requested for every line.
                canvas.drawPath(pathOf(line.getPoints(), false), stroke(Polyline.LINE_COLOR, Polyline.LINE_WIDTH));
            }
        }
    }
}
