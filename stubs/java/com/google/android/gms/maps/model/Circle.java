/*
 * Stand-in for the Google Play services SDK (maps model), written from the app's calls:
 * a circle kept by the map, which a tap on it reports when it is clickable. Its tag is not kept:
 * nothing reads it.
 */
package com.google.android.gms.maps.model;

public final class Circle {
    private final LatLng center;
    private final double radius;
    private final boolean visible;
    private final boolean clickable;

    public Circle(CircleOptions o) {
        center = o.getCenter();
        radius = o.getRadius();
        visible = o.isVisible();
        clickable = o.isClickable();
    }

    public LatLng getCenter() { return center; }
    public double getRadius() { return radius; }
    public boolean isVisible() { return visible; }
    public boolean isClickable() { return clickable; }
    public void setTag(Object tag) { }
}
