/*
 * Stand-in for the Google Play services SDK, written from the app's calls. Not an SDK type:
 * the link from a marker or shape back to the map that holds it (GoogleMap implements it), so
 * remove() and the info window calls reach the map.
 */
package com.google.android.gms.maps.model;

public interface MapHost {
    void removeItem(Object item);

    void hideInfoWindow(Marker marker);
}
