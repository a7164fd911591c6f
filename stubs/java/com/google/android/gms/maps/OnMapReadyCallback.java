/*
 * Stand-in for the Google Play services SDK (maps), written from the app's calls.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
