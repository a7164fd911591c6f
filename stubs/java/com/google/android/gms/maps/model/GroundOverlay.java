/*
 * Stand-in for the Google Play services SDK (maps model), written from the app's calls:
 * a ground overlay kept by the map.
 */
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private final String id;
    private final MapHost host;
    private final GroundOverlayOptions options;
    private Object tag;

    public GroundOverlay(String id, GroundOverlayOptions options, MapHost host) {
        this.id = id;
        this.options = options;
        this.host = host;
    }

    public String getId() { return id; }
    public LatLng getPosition() { return options.getLocation(); }
    public LatLngBounds getBounds() { return options.getBounds(); }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }

    public void remove() {
        if (host != null) host.removeItem(this);
    }
}
