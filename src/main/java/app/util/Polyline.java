package app.util;

import java.util.ArrayList;

/**
 * A line drawn on the map through its points (add them to getPoints()).
 */
public class Polyline {
    static final int LINE_COLOR = 0xFF0000FF;
    static final float LINE_WIDTH = 5f;

    private String id;
    private final ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();

    public void setId(String id) { this.id = id; }

    public ArrayList<GeoPoint> getPoints() { return points; }
}
