package app.util;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

/**
 * Base of the map view's drawing layers: keeps the view and converts map points to screen
 * points. Layers draw on the canvas the view has already turned by the map rotation, so drawing
 * uses unrotated positions while hit tests use the rotated ones.
 */
abstract class MapLayer implements TouchOverlay {
    protected TileMapView view;

    @Override
    public void setListener(TileMapView view) {
        this.view = view;
    }

    @Override
    public boolean isActive() {
        return view != null;
    }

    @Override
    public boolean isFixed() {
        return false;
    }

    @Override
    public boolean onTouchDown(PointF position) {
        return false;
    }

    @Override
    public boolean onTouchUp(PointF position) {
        return false;
    }

    /** Drawing position (before the canvas rotation). */
    protected float drawX(GeoPoint p) {
        return view.toScreenXInt(p.getLongitude(), p.getLatitude());
    }

    protected float drawY(GeoPoint p) {
        return view.toScreenYInt(p.getLongitude(), p.getLatitude());
    }

    /** Position on screen as the user sees it (after rotation), for hit tests. */
    protected float screenX(GeoPoint p) {
        return view.toScreenXInt2(p.getLatitude(), p.getLongitude());
    }

    protected float screenY(GeoPoint p) {
        return view.toScreenYInt2(p.getLatitude(), p.getLongitude());
    }

    protected Path pathOf(List<GeoPoint> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            GeoPoint p = points.get(i);
            if (i == 0) path.moveTo(drawX(p), drawY(p));
            else path.lineTo(drawX(p), drawY(p));
        }
        if (close && points.size() > 2) path.close();
        return path;
    }

    protected static Paint stroke(int color, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        return paint;
    }
}
