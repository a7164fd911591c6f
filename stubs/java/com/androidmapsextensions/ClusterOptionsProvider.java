/*
 * Stand-in for android-maps-extensions (a wrapper over the Google Play services maps SDK that
 * adds marker data and clustering), written from the app's calls:
 * gives the look of a cluster from its markers.
 */
package com.androidmapsextensions;

import java.util.List;

public interface ClusterOptionsProvider {
    ClusterOptions getClusterOptions(List<Marker> markers);
}
