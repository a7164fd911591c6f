/*
 * Stand-in for the Google Play services SDK (maps), written from the app's calls:
 * the map's control switches. The controls are drawn by a renderer, which there is none of here,
 * so the switches are taken and not kept.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) { }

    public void setCompassEnabled(boolean enabled) { }

    public void setZoomControlsEnabled(boolean enabled) { }
}
