/*
 * Stand-in for android-maps-extensions (a wrapper over the Google Play services maps SDK that
 * adds marker data and clustering), written from the app's calls:
 * the settings of a marker before it is added, plus its data object.
 */
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class MarkerOptions {
    public final com.google.android.gms.maps.model.MarkerOptions real = new com.google.android.gms.maps.model.MarkerOptions();
    private Object data;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        real.position(position);
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        real.icon(icon);
        return this;
    }

    public MarkerOptions title(String title) {
        real.title(title);
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        real.snippet(snippet);
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        real.visible(visible);
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        real.anchor(u, v);
        return this;
    }

    public MarkerOptions data(Object data) {
        this.data = data;
        return this;
    }

    public Object getData() { return data; }

    public LatLng getPosition() { return real.getPosition(); }

    public String getTitle() { return real.getTitle(); }

    public boolean isVisible() { return real.isVisible(); }
}
