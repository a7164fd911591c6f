/*
 * Stand-in for the Google Play services SDK (maps model), written from the app's calls:
 * a polygon kept by the map.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final String id;
    private final MapHost host;
    private final List<LatLng> points;

    public Polygon(String id, PolygonOptions o, MapHost host) {
        this.id = id;
        this.host = host;
        this.points = new ArrayList<LatLng>(o.getPoints());
    }

    public String getId() { return id; }
    public List<LatLng> getPoints() { return new ArrayList<LatLng>(points); }

    public void remove() {
        if (host != null) host.removeItem(this);
    }
}
