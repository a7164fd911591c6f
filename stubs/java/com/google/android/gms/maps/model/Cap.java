/*
 * Stand-in for the Google Play services SDK (maps model), written from the app's calls:
 * the shape drawn at a polyline end; only passed through by the app.
 */
package com.google.android.gms.maps.model;

public class Cap {
}
