/*
 * Stand-in for the Google Play services SDK (maps model), written from the app's calls:
 * a marker kept by the map, carrying its id, position and title.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final MapHost host;
    private final LatLng position;
    private final String title;
    private boolean visible;

    public Marker(String id, MarkerOptions options, MapHost host) {
        this.id = id;
        this.host = host;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.visible = options.isVisible();
    }

    public String getId() { return id; }

    public LatLng getPosition() { return position; }

    public String getTitle() { return title; }

    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) hideInfoWindow();
    }

    public void remove() {
        if (host != null) host.removeItem(this);
    }

    public void hideInfoWindow() {
        if (host != null) host.hideInfoWindow(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && ((Marker) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
