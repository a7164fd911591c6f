/*
 * Stand-in for the Google Play services SDK (maps model), written from the app's calls:
 * a ground overlay kept by the map, which a tap inside its bounds reports.
 */
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private final GroundOverlayOptions options;

    public GroundOverlay(GroundOverlayOptions options) {
        this.options = options;
    }

    public LatLngBounds getBounds() { return options.getBounds(); }
}
