/*
 * Stand-in for the Google Play services SDK (maps), written from the app's calls:
 * converts between screen pixels and LatLng for one camera (a Web-Mercator projection whose
 * world is 256 dp wide at zoom 0), as the camera was when the projection was taken.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final float density;
    private final int padLeft, padTop, padRight, padBottom;

    Projection(CameraPosition camera, int width, int height, float density,
               int padLeft, int padTop, int padRight, int padBottom) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.density = density;
        this.padLeft = padLeft;
        this.padTop = padTop;
        this.padRight = padRight;
        this.padBottom = padBottom;
    }

    float getDensity() { return density; }

    /** World width in pixels at the given zoom. */
    double worldSize(double zoom) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /** x in [0,1) from west (-180) to east. */
    static double mercatorX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    /** y in [0,1] from north to south. */
    static double mercatorY(double lat) {
        double clamped = Math.max(-85.05112878, Math.min(85.05112878, lat));
        double s = Math.sin(Math.toRadians(clamped));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double latitudeOf(double y) {
        double n = Math.PI * (1 - 2 * y);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    private double centerX() { return padLeft + (width - padLeft - padRight) / 2.0; }

    private double centerY() { return padTop + (height - padTop - padBottom) / 2.0; }

    public Point toScreenLocation(LatLng location) {
        double world = worldSize(camera.zoom);
        double dx = (mercatorX(location.longitude) - mercatorX(camera.target.longitude)) * world;
        // take the shorter way round the world
        if (dx > world / 2) dx -= world;
        if (dx < -world / 2) dx += world;
        double dy = (mercatorY(location.latitude) - mercatorY(camera.target.latitude)) * world;
        return new Point((int) Math.round(centerX() + dx), (int) Math.round(centerY() + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSize(camera.zoom);
        double x = mercatorX(camera.target.longitude) + (point.x - centerX()) / world;
        double y = mercatorY(camera.target.latitude) + (point.y - centerY()) / world;
        y = Math.max(0.0, Math.min(1.0, y));
        return new LatLng(latitudeOf(y), x * 360.0 - 180.0);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion();
    }

    /** The largest zoom at which the bounds fit the viewport less the padding on each side. */
    float zoomToFit(LatLngBounds bounds, int padding) {
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) lngSpan += 360.0;
        double xSpan = lngSpan / 360.0;
        double ySpan = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
        double availW = Math.max(1, width - padLeft - padRight - 2 * padding);
        double availH = Math.max(1, height - padTop - padBottom - 2 * padding);
        double zx = xSpan > 0 ? log2(availW / (256.0 * density * xSpan)) : Double.POSITIVE_INFINITY;
        double zy = ySpan > 0 ? log2(availH / (256.0 * density * ySpan)) : Double.POSITIVE_INFINITY;
        return (float) Math.min(zx, zy);
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2.0);
    }
}
