package app.util;

import java.util.ArrayList;

/**
 * A path drawn on the map: its points, the marked points along it (segments), and its line
 * colour and width.
 */
public class RoutePath {
    private String id;
    private final ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
    private final ArrayList<GeoPoint> segments = new ArrayList<GeoPoint>();
    private int color = 0xFFFF0000;
    private int width = 10;

    public void setId(String id) { this.id = id; }

    public void addPoint(GeoPoint point) { points.add(point); }

    public ArrayList<GeoPoint> getPoints() { return points; }

    /** Adds a marked point (for example a turn) along the path. */
    public void addMarker(GeoPoint point) { segments.add(point); }

    public ArrayList<GeoPoint> getSegments() { return segments; }

    public void setColor(int color) { this.color = color; }

    public int getColor() { return color; }

    public void setWidth(int width) { this.width = width; }

    public int getWidth() { return width; }
}
