package app.util;

import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Paths drawn over the map by id (for example the traffic lines), each in its own colour and
 * width.
 */
public class ShapeLayer extends MapLayer {
    public final Map<String, RoutePath> items = new LinkedHashMap<String, RoutePath>();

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
            for (RoutePath shape : items.values()) {
                canvas.drawPath(pathOf(shape.getPoints(), false), stroke(shape.getColor(), shape.getWidth()));
            }
        }
    }
}
