/*
 * Stand-in for android-maps-extensions (a wrapper over the Google Play services maps SDK that
 * adds marker data and clustering), written from the app's calls:
 * a marker on the map: a single one added by the app, or a cluster standing for several.
 */
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface Marker {
    String getId();

    LatLng getPosition();

    String getTitle();

    <T> T getData();

    void setData(Object data);

    /** Whether this marker stands for a group of markers. */
    boolean isCluster();

    /** The markers of a cluster; null for a single marker. */
    List<Marker> getMarkers();
}
