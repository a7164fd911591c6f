/*
 * Declares a package-private contract for a Google map, with methods that add markers, shapes and
 * overlays, move or animate the camera, read and change map state, and register event listeners.
 * Names and parameters follow GoogleMap's own methods. The exceptions are the snapshot and
 * animateCamera overloads, which get separate names here, and getProjection, which returns
 * Projection2 instead of GoogleMap's Projection. getMap hands back a GoogleMap for any call this
 * interface does not list.
 */
package app.util;

import android.graphics.Bitmap;
import android.location.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

interface MapDelegate {
    void setOnPoiClickListener(GoogleMap.OnPoiClickListener googleMapOnPoiClickListener);

    /**
     * Each add method takes an options object and returns a handle that callers keep so they can
     * change or remove that one item later.
     */
    Circle addCircle(CircleOptions circleOptions);

    GroundOverlay addGroundOverlay(GroundOverlayOptions groundOverlayOptions);

    Marker addMarker(MarkerOptions markerOptions);

    Polygon addPolygon(PolygonOptions polygonOptions);

    Polyline addPolyline(PolylineOptions polylineOptions);

    TileOverlay addTileOverlay(TileOverlayOptions tileOverlayOptions);

    void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener googleMapOnCameraIdleListener);

    void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback googleMapOnMapLoadedCallback);

    /**
     * In GoogleMap, clear removes every marker, shape and overlay added through the add methods,
     * so handles returned earlier no longer show anything.
     */
    void clear();

    void setOnGroundOverlayClickListener(GoogleMap.OnGroundOverlayClickListener googleMapOnGroundOverlayClickListener);

    void setOnInfoWindowLongClickListener(GoogleMap.OnInfoWindowLongClickListener googleMapOnInfoWindowLongClickListener);

    /**
     * GoogleMap reports a camera move as started, then repeated move calls, then idle, or as
     * canceled when another move interrupts it.
     */
    void setOnCameraMoveStartedListener(GoogleMap.OnCameraMoveStartedListener googleMapOnCameraMoveStartedListener);

    void moveCamera(CameraUpdate cameraUpdate);

    void setOnPolygonClickListener(GoogleMap.OnPolygonClickListener googleMapOnPolygonClickListener);

    void setOnMapClickListener(GoogleMap.OnMapClickListener googleMapOnMapClickListener);

    CameraPosition getCameraPosition();

    GoogleMap getMap();

    int getMapType();

    float getMaxZoomLevel();

    float getMinZoomLevel();

    Location getMyLocation();

    Projection2 getProjection();

    UiSettings getUiSettings();

    void setLocationSource(LocationSource locationSource);

    void animateCamera(CameraUpdate cameraUpdate);

    boolean isBuildingsEnabled();

    boolean isIndoorEnabled();

    boolean isMyLocationEnabled();

    boolean isTrafficEnabled();

    void setOnPolylineClickListener(GoogleMap.OnPolylineClickListener googleMapOnPolylineClickListener);

    void snapshot(GoogleMap.SnapshotReadyCallback googleMapSnapshotReadyCallback);

    void setOnCircleClickListener(GoogleMap.OnCircleClickListener googleMapOnCircleClickListener);

    /**
     * Separate name for GoogleMap's snapshot overload that takes a Bitmap to draw the snapshot
     * into.
     */
    void snapshotWithBitmap(GoogleMap.SnapshotReadyCallback callback, Bitmap bitmap);

    void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener googleMapOnInfoWindowClickListener);

    void setOnMyLocationButtonClickListener(GoogleMap.OnMyLocationButtonClickListener googleMapOnMyLocationButtonClickListener);

    void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter infoWindowAdapter);

    /**
     * Separate name for the animateCamera overload whose callback learns whether the animation
     * finished or was canceled.
     */
    void animateCameraWithCallback(CameraUpdate cameraUpdate, GoogleMap.CancelableCallback cancelableCallback);

    void setOnMarkerDragListener(GoogleMap.OnMarkerDragListener googleMapOnMarkerDragListener);

    void resetMinMaxZoomPreference();

    void setOnMapLongClickListener(GoogleMap.OnMapLongClickListener googleMapOnMapLongClickListener);

    void setBuildingsEnabled(boolean enabled);

    /**
     * GoogleMap returns whether indoor maps could be enabled.
     */
    boolean setIndoorEnabled(boolean enabled);

    void setLatLngBoundsForCameraTarget(LatLngBounds latLngBounds);

    /**
     * Returns false in GoogleMap when the style could not be applied, for example because the
     * style JSON is invalid.
     */
    boolean setMapStyle(MapStyleOptions mapStyleOptions);

    /**
     * Takes one of GoogleMap's MAP_TYPE constants.
     */
    void setMapType(int i);

    void setMaxZoomPreference(float v);

    void setMinZoomPreference(float v);

    /**
     * In GoogleMap, enabling the my-location layer needs location permission and throws
     * SecurityException without it.
     */
    void setMyLocationEnabled(boolean enabled);

    /**
     * Padding is in pixels and shrinks the region that the camera centers on and that controls are
     * placed in.
     */
    void setPadding(int left, int top, int right, int bottom);

    void setTrafficEnabled(boolean b);

    void stopAnimation();

    void setOnCameraMoveCanceledListener(GoogleMap.OnCameraMoveCanceledListener googleMapOnCameraMoveCanceledListener);

    /**
     * Duration is in milliseconds.
     */
    void animateCameraWithDurationAndCallback(CameraUpdate cameraUpdate, int duration, GoogleMap.CancelableCallback cancelableCallback);

    void setOnMyLocationChangeListener(GoogleMap.OnMyLocationChangeListener googleMapOnMyLocationChangeListener);

    void setOnInfoWindowCloseListener(GoogleMap.OnInfoWindowCloseListener googleMapOnInfoWindowCloseListener);

    void setOnCameraChangeListener(GoogleMap.OnCameraChangeListener googleMapOnCameraChangeListener);

    void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener googleMapOnMarkerClickListener);

    void setOnCameraMoveListener(GoogleMap.OnCameraMoveListener googleMapOnCameraMoveListener);
}
