/*
 * Stand-in for android-maps-extensions, written from the app's calls: the GoogleMap the
 * SupportMapFragment hands over. It keeps the app's markers on the Google map and, while
 * clustering is on, groups the visible ones that share a cell of clusterSize dp at the current
 * zoom into one cluster marker, regrouping after every camera change and added marker. Listeners
 * get these markers in place of the Google ones.
 */
package com.androidmapsextensions;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wraps a Google map, keeping each added marker as a SingleMarker. byReal maps every Google
 * marker, single or cluster, back to its wrapper so the info-window adapters can pass the wrapper
 * on. regroup projects each visible marker to Web Mercator, scales it by 256·density·2^zoom pixels
 * and keys it by its cell of clusterSize·density pixels. A cell with two or more markers becomes a
 * ClusterMarker at their mean position, reusing an old cluster with the same members. Stale
 * cluster markers are removed and clustered markers hidden. The camera hook regroups only when the
 * zoom differs from the one last grouped at.
 */
class ExtendedMap implements GoogleMap {
    final com.google.android.gms.maps.GoogleMap real;
    private final float density;
    private final List<SingleMarker> markers = new ArrayList<SingleMarker>();
    private final List<ClusterMarker> clusters = new ArrayList<ClusterMarker>();
    private final Map<com.google.android.gms.maps.model.Marker, Marker> byReal =
            new HashMap<com.google.android.gms.maps.model.Marker, Marker>();
    private ClusteringSettings clustering = new ClusteringSettings().enabled(false);
    private OnCameraChangeListener cameraChangeListener;
    private float groupedZoom = Float.NaN;

    ExtendedMap(com.google.android.gms.maps.GoogleMap real, float density) {
        this.real = real;
        this.density = density;
        real.setOnCameraChangeListener(new com.google.android.gms.maps.GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                if (position.zoom != groupedZoom) regroup();
                if (cameraChangeListener != null) cameraChangeListener.onCameraChange(position);
            }
        });
    }

    Marker toExtended(com.google.android.gms.maps.model.Marker marker) {
        return byReal.get(marker);
    }

    @Override
    public Marker addMarker(MarkerOptions options) {
        boolean visible = options.isVisible();
        com.google.android.gms.maps.model.Marker m = real.addMarker(options.real);
        SingleMarker marker = new SingleMarker(m, visible);
        markers.add(marker);
        byReal.put(m, marker);
        regroup();
        return marker;
    }

    @Override
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    @Override
    public void setClustering(ClusteringSettings settings) {
        clustering = settings != null ? settings : new ClusteringSettings().enabled(false);
        regroup();
    }

    /**
     * Rebuilds the clusters for the current zoom and settings. Cells are fixed on the world, so
     * panning alone keeps the groups; a cluster whose members stay the same keeps its marker.
     */
    void regroup() {
        List<ClusterMarker> old = new ArrayList<ClusterMarker>(clusters);
        clusters.clear();
        for (SingleMarker m : markers) m.cluster = null;

        groupedZoom = real.getCameraPosition().zoom;
        if (clustering.isEnabled()) {
            double world = 256.0 * density * Math.pow(2.0, real.getCameraPosition().zoom);
            double cell = Math.max(1.0, clustering.getClusterSize() * density);
            Map<Long, List<SingleMarker>> cells = new LinkedHashMap<Long, List<SingleMarker>>();
            for (SingleMarker m : markers) {
                if (!m.visible) continue;
                LatLng p = m.real.getPosition();
                long cx = (long) Math.floor(mercatorX(p.longitude) * world / cell);
                long cy = (long) Math.floor(mercatorY(p.latitude) * world / cell);
                Long key = (cx << 32) ^ (cy & 0xffffffffL);
                List<SingleMarker> list = cells.get(key);
                if (list == null) cells.put(key, list = new ArrayList<SingleMarker>());
                list.add(m);
            }
            for (List<SingleMarker> group : cells.values()) {
                if (group.size() < 2) continue;
                ClusterMarker c = null;
                for (ClusterMarker o : old) {
                    if (o.members.size() == group.size() && o.members.containsAll(group)) {
                        c = o;
                        break;
                    }
                }
                if (c != null) {
                    old.remove(c);
                } else {
                    c = new ClusterMarker(group);
                    byReal.put(c.real, c);
                }
                clusters.add(c);
                for (SingleMarker m : group) m.cluster = c;
            }
        }
        for (ClusterMarker c : old) {
            byReal.remove(c.real);
            c.real.remove();
        }
        for (SingleMarker m : markers) {
            m.real.setVisible(m.visible && m.cluster == null);
        }
    }

    private static double mercatorX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    private static double mercatorY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    @Override
    public void moveCamera(CameraUpdate update) {
        real.moveCamera(update);
    }

    @Override
    public void animateCamera(CameraUpdate update) {
        real.animateCamera(update);
    }

    @Override
    public CameraPosition getCameraPosition() {
        return real.getCameraPosition();
    }

    @Override
    public void clear() {
        real.clear();
        markers.clear();
        clusters.clear();
        byReal.clear();
    }

    @Override
    public UiSettings getUiSettings() {
        return real.getUiSettings();
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        real.setMyLocationEnabled(enabled);
    }

    @Override
    public Location getMyLocation() {
        return real.getMyLocation();
    }

    @Override
    public void setInfoWindowAdapter(final InfoWindowAdapter adapter) {
        real.setInfoWindowAdapter(adapter == null ? null : new com.google.android.gms.maps.GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
                return adapter.getInfoWindow(toExtended(marker));
            }

            @Override
            public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
                return adapter.getInfoContents(toExtended(marker));
            }
        });
    }

    @Override
    public void setOnInfoWindowClickListener(final OnInfoWindowClickListener listener) {
        real.setOnInfoWindowClickListener(listener == null ? null : new com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
                listener.onInfoWindowClick(toExtended(marker));
            }
        });
    }

    @Override
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** A marker added by the app. */
    private final class SingleMarker implements Marker {
        final com.google.android.gms.maps.model.Marker real;
        final boolean visible;
        ClusterMarker cluster;
        Object data;

        SingleMarker(com.google.android.gms.maps.model.Marker real, boolean visible) {
            this.real = real;
            this.visible = visible;
        }

        @Override public String getId() { return real.getId(); }
        @Override public LatLng getPosition() { return real.getPosition(); }
        @Override public String getTitle() { return real.getTitle(); }
        @SuppressWarnings("unchecked")
        @Override public <T> T getData() { return (T) data; }
        @Override public void setData(Object data) { this.data = data; }
        @Override public boolean isCluster() { return false; }
        @Override public List<Marker> getMarkers() { return null; }
    }

    /** A marker standing for a group of the app's markers. */
    private final class ClusterMarker implements Marker {
        final com.google.android.gms.maps.model.Marker real;
        final List<Marker> members;

        ClusterMarker(List<SingleMarker> group) {
            members = new ArrayList<Marker>(group);
            double lat = 0, lng = 0;
            for (SingleMarker m : group) {
                lat += m.getPosition().latitude;
                lng += m.getPosition().longitude;
            }
            com.google.android.gms.maps.model.MarkerOptions o = new com.google.android.gms.maps.model.MarkerOptions()
                    .position(new LatLng(lat / group.size(), lng / group.size()));
            ClusterOptionsProvider provider = clustering.getClusterOptionsProvider();
            if (provider != null) {
                ClusterOptions co = provider.getClusterOptions(new ArrayList<Marker>(members));
                if (co != null) o.icon(co.getIcon()).anchor(co.getAnchorU(), co.getAnchorV());
            }
            real = ExtendedMap.this.real.addMarker(o);
        }

        @Override public String getId() { return real.getId(); }
        @Override public LatLng getPosition() { return real.getPosition(); }
        @Override public String getTitle() { return real.getTitle(); }
        @Override public <T> T getData() { return null; }
        @Override public void setData(Object data) { }
        @Override public boolean isCluster() { return true; }
        @Override public List<Marker> getMarkers() { return new ArrayList<Marker>(members); }
    }
}
