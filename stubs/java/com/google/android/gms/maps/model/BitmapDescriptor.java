/*
 * Stand-in for the Google Play services SDK (maps model), written from the app's calls:
 * a marker or overlay image; only passed through, since drawing the map is a renderer's job.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
