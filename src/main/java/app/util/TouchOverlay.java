package app.util;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Map overlay that takes touch down and up positions and draws onto the canvas.
 */
public interface TouchOverlay {
    void clear();

    boolean isActive();

    /** Fixed layers keep their screen position when the map rotates. */
    boolean isFixed();

    void setListener(TileMapView view);

    boolean onTouchDown(PointF position);

    boolean onTouchUp(PointF position);

    void draw(Canvas canvas, RectF visibleArea, boolean isPortrait);
}
