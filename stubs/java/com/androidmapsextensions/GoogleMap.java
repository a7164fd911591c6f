/*
 * Stand-in for android-maps-extensions (a wrapper over the Google Play services maps SDK that
 * adds marker data and clustering), written from the app's calls:
 * the map as the app sees it, with markers that may be clustered.
 */
package com.androidmapsextensions;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.List;

public interface GoogleMap {
    Marker addMarker(MarkerOptions options);

    /** All markers added by the app (not the clusters). */
    List<Marker> getMarkers();

    void setClustering(ClusteringSettings settings);

    void moveCamera(CameraUpdate update);

    void animateCamera(CameraUpdate update);

    CameraPosition getCameraPosition();

    void clear();

    UiSettings getUiSettings();

    void setMyLocationEnabled(boolean enabled);

    Location getMyLocation();

    void setInfoWindowAdapter(InfoWindowAdapter adapter);

    void setOnInfoWindowClickListener(OnInfoWindowClickListener listener);

    void setOnCameraChangeListener(OnCameraChangeListener listener);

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
}
