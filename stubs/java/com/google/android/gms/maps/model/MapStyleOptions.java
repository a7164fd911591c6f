/*
 * Stand-in for the Google Play services SDK (maps model), written from the app's calls:
 * a map style given as JSON; kept only, since drawing the map is a renderer's job.
 */
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    String getJson() {
        return json;
    }
}
