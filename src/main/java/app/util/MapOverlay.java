package app.util;

import android.graphics.Canvas;
import android.graphics.PointF;

/**
 * An item the map view draws over the map (markers and custom overlays).
 */
public abstract class MapOverlay {
    /** Draws the item; selected asks for its selected look. */
    public abstract void draw(Canvas canvas, TileMapView view, boolean selected);

    /** Called when the item is tapped; returns whether it handled the tap. */
    public boolean onTap(PointF point, TileMapView view) {
        return false;
    }

    /** Frees what the item holds when the view goes away. */
    public void destroy() {
    }
}
