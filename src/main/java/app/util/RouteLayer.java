/*
 * Draws one RoutePath: its line in the path's own colour and width, an icon on each marked point,
 * then the start and end icons on the first and last point. Clearing and drawing lock on the route
 * object, so assigning a new object to the public route field also changes the lock used from then
 * on.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;

/**
 * The current route: its line, the marked points along it, and the start, end and waypoint
 * icons.
 */
public class RouteLayer extends MapLayer {
    public RoutePath route = new RoutePath();
    private Bitmap lineIcon;
    private Bitmap dotIcon;
    private Bitmap startIcon;
    private Bitmap endIcon;
    private Bitmap waypointIcon;
    private boolean pathRotate;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RouteLayer(Context context) {
    }

    public void setIcons(Bitmap route, Bitmap dot) {
        lineIcon = route;
        dotIcon = dot;
    }

    public void setMarkerIcons(Bitmap start, Bitmap end, Bitmap waypoint) {
        startIcon = start;
        endIcon = end;
        waypointIcon = waypoint;
    }

    public void setPathRotate(boolean enable) {
        pathRotate = enable;
    }

    @Override
    public void clear() {
        synchronized (route) {
            route.getPoints().clear();
            route.getSegments().clear();
        }
    }

    @Override
    public void draw(Canvas canvas, RectF visibleArea, boolean isPortrait) {
        if (view == null) return;
        synchronized (route) {
            ArrayList<GeoPoint> points = route.getPoints();
            // An empty route draws nothing, which also keeps get(0) and the last-index lookup
            // below from throwing.
            if (points.isEmpty()) return;
            canvas.drawPath(pathOf(points, false), stroke(route.getColor(), route.getWidth()));
            for (GeoPoint p : route.getSegments()) {
                // Marked points use dotIcon, or waypointIcon when no dot icon is set. drawIcon
                // skips a missing or recycled bitmap.
                drawIcon(canvas, dotIcon != null ? dotIcon : waypointIcon, p);
            }
            // Start and end are drawn after the markers, so they sit on top. In a one-point route
            // both land on the same spot, with end over start.
            drawIcon(canvas, startIcon, points.get(0));
            drawIcon(canvas, endIcon, points.get(points.size() - 1));
        }
    }

    private void drawIcon(Canvas canvas, Bitmap icon, GeoPoint p) {
        if (icon == null || icon.isRecycled()) return;
        // Puts the icon's bottom centre on the point: a 40x60 icon for (100,200) is drawn from
        // (80,140).
        canvas.drawBitmap(icon, drawX(p) - icon.getWidth() / 2f, drawY(p) - icon.getHeight(), paint);
    }
}
