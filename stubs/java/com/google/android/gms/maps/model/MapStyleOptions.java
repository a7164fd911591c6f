/*
 * Stand-in for the Google Play services SDK (maps model), written from the app's calls:
 * a map style; only passed through by the app, since drawing the map is a renderer's job.
 */
package com.google.android.gms.maps.model;

public final class MapStyleOptions {
}
