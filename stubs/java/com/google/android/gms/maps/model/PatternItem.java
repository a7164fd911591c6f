/*
 * Stand-in for the Google Play services SDK (maps model), written from the app's calls:
 * one dash, dot or gap of a stroke pattern; only passed through by the app.
 */
package com.google.android.gms.maps.model;

public class PatternItem {
}
