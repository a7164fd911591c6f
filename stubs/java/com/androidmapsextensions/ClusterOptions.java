/*
 * Stand-in for android-maps-extensions (a wrapper over the Google Play services maps SDK that
 * adds marker data and clustering), written from the app's calls:
 * the look of one cluster marker.
 */
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class ClusterOptions {
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private BitmapDescriptor icon;

    public ClusterOptions() {
    }

    public ClusterOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public ClusterOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public float getAnchorU() { return anchorU; }

    public float getAnchorV() { return anchorV; }

    public BitmapDescriptor getIcon() { return icon; }
}
