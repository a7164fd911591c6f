/*
 * Stand-in for android-maps-extensions (a wrapper over the Google Play services maps SDK that
 * adds marker data and clustering), written from the app's calls:
 * whether and how markers near each other on screen are grouped into cluster markers.
 */
package com.androidmapsextensions;

public class ClusteringSettings {
    public static final double DEFAULT_CLUSTER_SIZE = 180.0;

    private boolean enabled = true;
    private ClusterOptionsProvider clusterOptionsProvider;
    private double clusterSize = DEFAULT_CLUSTER_SIZE;

    public ClusteringSettings() {
    }

    public ClusteringSettings enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /** Every marker is kept on the map here, so there is nothing to add as the camera moves. */
    public ClusteringSettings addMarkersDynamically(boolean addMarkersDynamically) {
        return this;
    }

    public ClusteringSettings clusterOptionsProvider(ClusterOptionsProvider provider) {
        this.clusterOptionsProvider = provider;
        return this;
    }

    /** The side of the grouping cell, in dp. */
    public ClusteringSettings clusterSize(double clusterSize) {
        this.clusterSize = clusterSize;
        return this;
    }

    public boolean isEnabled() { return enabled; }

    public ClusterOptionsProvider getClusterOptionsProvider() { return clusterOptionsProvider; }

    public double getClusterSize() { return clusterSize; }
}
