/*
 * Stand-in for android-maps-extensions, written from the app's calls: the GoogleMap the
 * SupportMapFragment hands over. It keeps the app's markers (with their data) on the Google map
 * and, while clustering is on, groups the visible ones that share a cell of clusterSize dp at
 * the current zoom into one cluster marker, regrouping after every camera change and marker
 * change. Listeners get these markers in place of the Google ones.
 */
package com.androidmapsextensions;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
        SingleMarker marker = new SingleMarker(m, options.getData(), visible);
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
    public List<Marker> getDisplayedMarkers() {
        List<Marker> out = new ArrayList<Marker>(clusters);
        for (SingleMarker m : markers) {
            if (m.cluster == null && m.visible) out.add(m);
        }
        return out;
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
    public void animateCamera(CameraUpdate update, com.google.android.gms.maps.GoogleMap.CancelableCallback callback) {
        real.animateCamera(update, callback);
    }

    @Override
    public CameraPosition getCameraPosition() {
        return real.getCameraPosition();
    }

    @Override
    public Projection getProjection() {
        return real.getProjection();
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
    public boolean isMyLocationEnabled() {
        return real.isMyLocationEnabled();
    }

    @Override
    public Location getMyLocation() {
        return real.getMyLocation();
    }

    @Override
    public void setMapType(int type) {
        real.setMapType(type);
    }

    @Override
    public int getMapType() {
        return real.getMapType();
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

    @Override
    public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        real.setOnMarkerClickListener(listener == null ? null : new com.google.android.gms.maps.GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                return listener.onMarkerClick(toExtended(marker));
            }
        });
    }

    @Override
    public void setOnMarkerDragListener(final OnMarkerDragListener listener) {
        real.setOnMarkerDragListener(listener == null ? null : new com.google.android.gms.maps.GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(com.google.android.gms.maps.model.Marker marker) {
                listener.onMarkerDragStart(toExtended(marker));
            }

            @Override
            public void onMarkerDrag(com.google.android.gms.maps.model.Marker marker) {
                listener.onMarkerDrag(toExtended(marker));
            }

            @Override
            public void onMarkerDragEnd(com.google.android.gms.maps.model.Marker marker) {
                listener.onMarkerDragEnd(toExtended(marker));
                regroup();
            }
        });
    }

    @Override
    public void setOnMapClickListener(final OnMapClickListener listener) {
        real.setOnMapClickListener(listener == null ? null : new com.google.android.gms.maps.GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                listener.onMapClick(point);
            }
        });
    }

    /** A marker added by the app. */
    private final class SingleMarker implements Marker {
        final com.google.android.gms.maps.model.Marker real;
        Object data;
        boolean visible;
        ClusterMarker cluster;

        SingleMarker(com.google.android.gms.maps.model.Marker real, Object data, boolean visible) {
            this.real = real;
            this.data = data;
            this.visible = visible;
        }

        @Override public String getId() { return real.getId(); }
        @Override public LatLng getPosition() { return real.getPosition(); }

        @Override
        public void setPosition(LatLng position) {
            real.setPosition(position);
            regroup();
        }

        @Override public String getTitle() { return real.getTitle(); }
        @Override public void setTitle(String title) { real.setTitle(title); }
        @Override public String getSnippet() { return real.getSnippet(); }
        @Override public void setIcon(BitmapDescriptor icon) { real.setIcon(icon); }
        @Override public boolean isVisible() { return visible; }

        @Override
        public void setVisible(boolean visible) {
            this.visible = visible;
            regroup();
        }

        @SuppressWarnings("unchecked")
        @Override public <T> T getData() { return (T) data; }
        @Override public void setData(Object data) { this.data = data; }
        @Override public boolean isCluster() { return false; }
        @Override public List<Marker> getMarkers() { return null; }
        @Override public void showInfoWindow() { real.showInfoWindow(); }
        @Override public void hideInfoWindow() { real.hideInfoWindow(); }
        @Override public boolean isInfoWindowShown() { return real.isInfoWindowShown(); }

        @Override
        public void remove() {
            real.remove();
            byReal.remove(real);
            markers.remove(this);
            regroup();
        }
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
        @Override public void setPosition(LatLng position) { real.setPosition(position); }
        @Override public String getTitle() { return real.getTitle(); }
        @Override public void setTitle(String title) { real.setTitle(title); }
        @Override public String getSnippet() { return real.getSnippet(); }
        @Override public void setIcon(BitmapDescriptor icon) { real.setIcon(icon); }
        @Override public boolean isVisible() { return real.isVisible(); }
        @Override public void setVisible(boolean visible) { real.setVisible(visible); }
        @Override public <T> T getData() { return null; }
        @Override public void setData(Object data) { }
        @Override public boolean isCluster() { return true; }
        @Override public List<Marker> getMarkers() { return new ArrayList<Marker>(members); }
        @Override public void showInfoWindow() { real.showInfoWindow(); }
        @Override public void hideInfoWindow() { real.hideInfoWindow(); }
        @Override public boolean isInfoWindowShown() { return real.isInfoWindowShown(); }

        /** Removes the markers of the cluster. */
        @Override
        public void remove() {
            for (Marker m : members) {
                SingleMarker s = (SingleMarker) m;
                s.real.remove();
                byReal.remove(s.real);
                markers.remove(s);
            }
            regroup();
        }
    }
}
