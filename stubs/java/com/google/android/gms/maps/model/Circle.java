/*
 * Stand-in for the Google Play services SDK (maps model), written from the app's calls:
 * a circle kept by the map.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
    private final String id;
    private final MapHost host;
    private LatLng center;
    private double radius;
    private float strokeWidth;
    private int strokeColor;
    private List<PatternItem> strokePattern;
    private int fillColor;
    private float zIndex;
    private boolean visible;
    private boolean clickable;
    private Object tag;

    public Circle(String id, CircleOptions o, MapHost host) {
        this.id = id;
        this.host = host;
        center = o.getCenter();
        radius = o.getRadius();
        strokeWidth = o.getStrokeWidth();
        strokeColor = o.getStrokeColor();
        strokePattern = o.getStrokePattern();
        fillColor = o.getFillColor();
        zIndex = o.getZIndex();
        visible = o.isVisible();
        clickable = o.isClickable();
    }

    public String getId() { return id; }
    public LatLng getCenter() { return center; }
    public void setCenter(LatLng center) { this.center = center; }
    public double getRadius() { return radius; }
    public void setRadius(double radius) { this.radius = radius; }
    public float getStrokeWidth() { return strokeWidth; }
    public void setStrokeWidth(float w) { strokeWidth = w; }
    public int getStrokeColor() { return strokeColor; }
    public void setStrokeColor(int c) { strokeColor = c; }
    public List<PatternItem> getStrokePattern() { return strokePattern; }
    public void setStrokePattern(List<PatternItem> p) { strokePattern = p; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int c) { fillColor = c; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float z) { zIndex = z; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean v) { visible = v; }
    public boolean isClickable() { return clickable; }
    public void setClickable(boolean c) { clickable = c; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }

    public void remove() {
        if (host != null) host.removeItem(this);
    }

    @Override
    public boolean equals(Object o) { return o instanceof Circle && ((Circle) o).id.equals(id); }

    @Override
    public int hashCode() { return id.hashCode(); }
}
