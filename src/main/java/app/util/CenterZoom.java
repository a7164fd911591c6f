package app.util;

/**
 * A map centre with the zoom level that fits a set of points.
 */
public class CenterZoom {
    public final GeoPoint center;
    public final int zoom;

    public CenterZoom(GeoPoint center, int zoom) {
        this.center = center;
        this.zoom = zoom;
    }
}
