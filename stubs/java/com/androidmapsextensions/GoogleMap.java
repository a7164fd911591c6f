/*
 * Stand-in for android-maps-extensions (a wrapper over the Google Play services maps SDK that
 * adds marker data and clustering), written from the app's calls:
 * the map as the app sees it, with markers that carry data and may be clustered.
 */
package com.androidmapsextensions;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface GoogleMap {
    int MAP_TYPE_NONE = com.google.android.gms.maps.GoogleMap.MAP_TYPE_NONE;
    int MAP_TYPE_NORMAL = com.google.android.gms.maps.GoogleMap.MAP_TYPE_NORMAL;
    int MAP_TYPE_SATELLITE = com.google.android.gms.maps.GoogleMap.MAP_TYPE_SATELLITE;
    int MAP_TYPE_TERRAIN = com.google.android.gms.maps.GoogleMap.MAP_TYPE_TERRAIN;
    int MAP_TYPE_HYBRID = com.google.android.gms.maps.GoogleMap.MAP_TYPE_HYBRID;

    Marker addMarker(MarkerOptions options);

    /** All markers added by the app (not the clusters). */
    List<Marker> getMarkers();

    /** What is on the map now: clusters, and the single markers in none. */
    List<Marker> getDisplayedMarkers();

    void setClustering(ClusteringSettings settings);

    void moveCamera(CameraUpdate update);

    void animateCamera(CameraUpdate update);

    void animateCamera(CameraUpdate update, com.google.android.gms.maps.GoogleMap.CancelableCallback callback);

    CameraPosition getCameraPosition();

    Projection getProjection();

    void clear();

    UiSettings getUiSettings();

    void setMyLocationEnabled(boolean enabled);

    boolean isMyLocationEnabled();

    Location getMyLocation();

    void setMapType(int type);

    int getMapType();

    void setInfoWindowAdapter(InfoWindowAdapter adapter);

    void setOnInfoWindowClickListener(OnInfoWindowClickListener listener);

    void setOnCameraChangeListener(OnCameraChangeListener listener);

    void setOnMarkerClickListener(OnMarkerClickListener listener);

    void setOnMarkerDragListener(OnMarkerDragListener listener);

    void setOnMapClickListener(OnMapClickListener listener);

    interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    interface OnMapClickListener {
        void onMapClick(LatLng point);
    }
}
