/*
 * Stand-in for the Google Play services SDK (maps model), written from the app's calls:
 * the settings of a polygon; only passed through by the app.
 */
package com.google.android.gms.maps.model;

public final class PolygonOptions {
}
