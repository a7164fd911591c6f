/*
 * Stand-in for the Google Play services SDK (maps), written from the app's calls.
 * Keeps the camera, the markers, circles, polylines and ground overlays added (polygons and tile
 * overlays are only passed through), and the listeners; the camera listeners are called when the
 * camera moves, the click listeners when the map view (MapView) reports a tap.
 * Camera moves and animations take effect at once. Drawing the map is a renderer's job and is
 * not done here.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapHost;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the camera, shapes and listeners in plain fields, and runs every callback synchronously
 * inside the call or MapView gesture that causes it. Each camera change, clamped to the zoom
 * preferences and target bounds, fires the move-started, move, change and idle listeners in turn
 * before returning, rather than as a rendered camera moves over time as in the SDK.
 */
public class GoogleMap implements MapHost {
    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** Radius around a marker's anchor, in dp, that a tap must fall in to hit it. */
    private static final float MARKER_HIT_DP = 24f;

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<GroundOverlay>();
    private int nextId;
    private Marker infoWindowMarker;

    private int mapType = MAP_TYPE_NORMAL;
    private float minZoomPreference = MIN_ZOOM;
    private float maxZoomPreference = MAX_ZOOM;
    private LatLngBounds targetBounds;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private boolean buildingsEnabled = true;
    private boolean indoorEnabled = true;
    private LocationSource locationSource;
    private Location sourceLocation;
    private int padLeft, padTop, padRight, padBottom;

    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener onCameraChangeListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraMoveStartedListener onCameraMoveStartedListener;
    private OnCircleClickListener onCircleClickListener;
    private OnGroundOverlayClickListener onGroundOverlayClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnInfoWindowCloseListener onInfoWindowCloseListener;
    private OnInfoWindowLongClickListener onInfoWindowLongClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;
    private OnPolylineClickListener onPolylineClickListener;

    /** Stand-in plumbing: a map shown by the given view (its size and density drive the projection). */
    public GoogleMap(View view) {
        this.view = view;
    }

    // ---- camera ----

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final Projection getProjection() {
        int w = view != null ? view.getWidth() : 0;
        int h = view != null ? view.getHeight() : 0;
        float density = (view != null ? view.getResources() : Resources.getSystem()).getDisplayMetrics().density;
        if (w <= 0 || h <= 0) {
            // not laid out yet: take the screen size
            w = Resources.getSystem().getDisplayMetrics().widthPixels;
            h = Resources.getSystem().getDisplayMetrics().heightPixels;
            if (view != null) {
                w = view.getResources().getDisplayMetrics().widthPixels;
                h = view.getResources().getDisplayMetrics().heightPixels;
            }
        }
        return new Projection(camera, w, h, density, padLeft, padTop, padRight, padBottom);
    }

    public final void moveCamera(CameraUpdate update) {
        changeCamera(update.move.apply(camera, getProjection()), OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 0, callback);
    }

    /** The animation ends at once: the camera is moved and the callback is told it finished. */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    /** Animations end at once, so there is never one to stop. */
    public final void stopAnimation() {
    }

    /** Moves the camera as a user gesture would (MapView's scroll and zoom gestures). */
    void gestureCamera(CameraPosition position) {
        changeCamera(position, OnCameraMoveStartedListener.REASON_GESTURE);
    }

    private void changeCamera(CameraPosition next, int reason) {
        float zoom = Math.max(Math.max(MIN_ZOOM, minZoomPreference), Math.min(Math.min(MAX_ZOOM, maxZoomPreference), next.zoom));
        LatLng target = next.target;
        if (targetBounds != null && !targetBounds.contains(target)) {
            double lat = Math.max(targetBounds.southwest.latitude, Math.min(targetBounds.northeast.latitude, target.latitude));
            double lng = target.longitude;
            if (targetBounds.southwest.longitude <= targetBounds.northeast.longitude) {
                lng = Math.max(targetBounds.southwest.longitude, Math.min(targetBounds.northeast.longitude, lng));
            }
            target = new LatLng(lat, lng);
        }
        camera = new CameraPosition(target, zoom, next.tilt, next.bearing);
        if (onCameraMoveStartedListener != null) onCameraMoveStartedListener.onCameraMoveStarted(reason);
        if (onCameraMoveListener != null) onCameraMoveListener.onCameraMove();
        if (onCameraChangeListener != null) onCameraChangeListener.onCameraChange(camera);
        if (onCameraIdleListener != null) onCameraIdleListener.onCameraIdle();
    }

    /**
     * Fixed at 21 here, whereas the SDK's maximum depends on the map type and the location being
     * viewed.
     */
    public final float getMaxZoomLevel() { return MAX_ZOOM; }

    public final float getMinZoomLevel() { return MIN_ZOOM; }

    public final void setMinZoomPreference(float zoom) {
        minZoomPreference = zoom;
        if (maxZoomPreference < zoom) maxZoomPreference = zoom;
    }

    public final void setMaxZoomPreference(float zoom) {
        maxZoomPreference = zoom;
        if (minZoomPreference > zoom) minZoomPreference = zoom;
    }

    public final void resetMinMaxZoomPreference() {
        minZoomPreference = MIN_ZOOM;
        maxZoomPreference = MAX_ZOOM;
    }

    public final void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        targetBounds = bounds;
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        padLeft = left;
        padTop = top;
        padRight = right;
        padBottom = bottom;
    }

    // ---- content ----

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + (nextId++), options, this);
        markers.add(marker);
        return marker;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        // The options are not passed on, so any points, width, colour and clickability given in
        // them are lost, unlike the SDK, which builds the polyline from them.
        Polyline polyline = new Polyline("pl" + (nextId++), this);
        polylines.add(polyline);
        return polyline;
    }

    public final Polygon addPolygon(PolygonOptions options) {
        // The polygon is neither kept nor drawn and its options are ignored, while the SDK adds it
        // to the map.
        return new Polygon();
    }

    public final GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options);
        groundOverlays.add(overlay);
        return overlay;
    }

    public final TileOverlay addTileOverlay(TileOverlayOptions options) {
        // As with polygons, the options are ignored and the overlay is not kept.
        return new TileOverlay();
    }

    public final void clear() {
        // Polygons and tile overlays are not tracked, so they are untouched by this call, unlike
        // the SDK's clear(), which removes every overlay.
        hideInfoWindow(infoWindowMarker);
        markers.clear();
        circles.clear();
        polylines.clear();
        groundOverlays.clear();
    }

    /** A marker or polyline removes itself. */
    @Override
    public void removeItem(Object item) {
        if (item == infoWindowMarker) hideInfoWindow(infoWindowMarker);
        markers.remove(item);
        polylines.remove(item);
    }

    // ---- info window ----

    /** Builds the window through the adapter (getInfoWindow, then getInfoContents). */
    private void showInfoWindow(Marker marker) {
        if (infoWindowMarker != null && !infoWindowMarker.equals(marker)) hideInfoWindow(infoWindowMarker);
        if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
            infoWindowAdapter.getInfoContents(marker);
        }
        infoWindowMarker = marker;
    }

    @Override
    public void hideInfoWindow(Marker marker) {
        if (marker == null || !marker.equals(infoWindowMarker)) return;
        infoWindowMarker = null;
        if (onInfoWindowCloseListener != null) onInfoWindowCloseListener.onInfoWindowClose(marker);
    }

    // ---- user actions, reported by MapView ----

    /**
     * A tap at a screen point: the window of the marker whose info window is open is clicked when
     * that marker is tapped again; otherwise the topmost visible marker near the point is clicked
     * (unless the listener consumes it, its info window opens and the camera centres on it); else a
     * clickable circle, ground overlay or polyline; else the map itself.
     */
    void onTap(Point point) {
        Projection projection = getProjection();
        Marker hit = findMarker(projection, point);
        if (hit != null) {
            // No window is drawn, so tapping the marker again counts as clicking its window here;
            // the SDK clicks the window only when the window itself is tapped, and reports a
            // repeated marker tap to the marker click listener.
            if (hit.equals(infoWindowMarker)) {
                if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(hit);
                return;
            }
            boolean consumed = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(hit);
            if (!consumed) {
                showInfoWindow(hit);
                changeCamera(new CameraPosition(hit.getPosition(), camera.zoom, camera.tilt, camera.bearing),
                        OnCameraMoveStartedListener.REASON_API_ANIMATION);
            }
            return;
        }
        LatLng latLng = projection.fromScreenLocation(point);
        if (infoWindowMarker != null) hideInfoWindow(infoWindowMarker);
        for (int i = circles.size() - 1; i >= 0; i--) {
            Circle c = circles.get(i);
            if (c.isVisible() && c.isClickable() && c.getCenter() != null
                    && distanceMeters(c.getCenter(), latLng) <= c.getRadius()) {
                if (onCircleClickListener != null) onCircleClickListener.onCircleClick(c);
                return;
            }
        }
        for (int i = groundOverlays.size() - 1; i >= 0; i--) {
            GroundOverlay g = groundOverlays.get(i);
            // Any overlay whose bounds hold the point is clicked here, visible or not, whereas the
            // SDK reports only visible overlays made clickable.
            if (g.getBounds() != null && g.getBounds().contains(latLng)) {
                if (onGroundOverlayClickListener != null) onGroundOverlayClickListener.onGroundOverlayClick(g);
                return;
            }
        }
        float slop = MARKER_HIT_DP / 2 * projection.getDensity();
        for (int i = polylines.size() - 1; i >= 0; i--) {
            Polyline p = polylines.get(i);
            if (p.isVisible() && p.isClickable() && nearPolyline(projection, p.getPoints(), point, Math.max(slop, p.getWidth()))) {
                if (onPolylineClickListener != null) onPolylineClickListener.onPolylineClick(p);
                return;
            }
        }
        if (onMapClickListener != null) onMapClickListener.onMapClick(latLng);
    }

    /** A long press: on the open info window's marker it is a window long click, else a map long click. */
    void onLongPress(Point point) {
        Projection projection = getProjection();
        Marker hit = findMarker(projection, point);
        if (hit != null && hit.equals(infoWindowMarker)) {
            if (onInfoWindowLongClickListener != null) onInfoWindowLongClickListener.onInfoWindowLongClick(hit);
            return;
        }
        if (onMapLongClickListener != null) onMapLongClickListener.onMapLongClick(projection.fromScreenLocation(point));
    }

    /** The marker added last among the visible ones near the point. */
    private Marker findMarker(Projection projection, Point point) {
        float radius = MARKER_HIT_DP * projection.getDensity();
        Marker best = null;
        for (Marker m : markers) {
            if (!m.isVisible()) continue;
            Point p = projection.toScreenLocation(m.getPosition());
            // the icon stands above its anchor point: test around the icon's middle
            double dx = p.x - point.x;
            // A fixed circle takes the place of the icon, so the hit area ignores the icon's size
            // and anchor, which the SDK's tap test uses.
            double dy = (p.y - radius / 2) - point.y;
            if (dx * dx + dy * dy <= radius * radius) best = m;
        }
        return best;
    }

    private static boolean nearPolyline(Projection projection, List<LatLng> pts, Point q, float tolerance) {
        for (int i = 0; i + 1 < pts.size(); i++) {
            Point a = projection.toScreenLocation(pts.get(i));
            Point b = projection.toScreenLocation(pts.get(i + 1));
            double vx = b.x - a.x, vy = b.y - a.y;
            double len2 = vx * vx + vy * vy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((q.x - a.x) * vx + (q.y - a.y) * vy) / len2));
            double dx = a.x + t * vx - q.x, dy = a.y + t * vy - q.y;
            if (dx * dx + dy * dy <= tolerance * tolerance) return true;
        }
        return false;
    }

    private static double distanceMeters(LatLng a, LatLng b) {
        float[] out = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, out);
        return out[0];
    }

    // ---- my location ----

    public final boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public final void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) locationSource.activate(sourceListener);
            else locationSource.deactivate();
        }
    }

    private final LocationSource.OnLocationChangedListener sourceListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            sourceLocation = location;
            // Only a set location source feeds the change listener here, so without one it is
            // never called, whereas the SDK also reports the device's own fixes to it.
            if (myLocationEnabled && onMyLocationChangeListener != null) onMyLocationChangeListener.onMyLocationChange(location);
        }
    };

    public final void setLocationSource(LocationSource source) {
        if (locationSource != null && myLocationEnabled) locationSource.deactivate();
        locationSource = source;
        sourceLocation = null;
        if (source != null && myLocationEnabled) source.activate(sourceListener);
    }

    /**
     * The my-location fix while the layer is on: from the location source if one is set, else the
     * device's last known GPS or network fix; null while off or without a fix.
     */
    @Deprecated
    public final Location getMyLocation() {
        if (!myLocationEnabled) return null;
        if (locationSource != null) return sourceLocation;
        if (view == null) return null;
        LocationManager lm = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return null;
        try {
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gps != null) return gps;
            return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    // ---- settings ----

    public final UiSettings getUiSettings() { return uiSettings; }

    public final int getMapType() { return mapType; }

    public final void setMapType(int type) { mapType = type; }

    public final boolean isTrafficEnabled() { return trafficEnabled; }

    public final void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }

    public final boolean isBuildingsEnabled() { return buildingsEnabled; }

    public final void setBuildingsEnabled(boolean enabled) { buildingsEnabled = enabled; }

    public final boolean isIndoorEnabled() { return indoorEnabled; }

    public final boolean setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
        return true;
    }

    /** A style is for a renderer, which there is none of here; returns whether one was given. */
    public final boolean setMapStyle(MapStyleOptions style) {
        return style != null;
    }

    /** Draws the map view into a bitmap (the given one when it fits) and hands it over. */
    public final void snapshot(SnapshotReadyCallback callback) {
        snapshot(callback, null);
    }

    public final void snapshot(SnapshotReadyCallback callback, Bitmap bitmap) {
        // The callback runs before this returns and gets null while the view has no size; the SDK
        // captures the rendered map and calls back later.
        Bitmap out = null;
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            out = bitmap;
            if (out == null || !out.isMutable() || out.getWidth() != view.getWidth() || out.getHeight() != view.getHeight()) {
                out = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            }
            view.draw(new Canvas(out));
        }
        callback.onSnapshotReady(out);
    }

    // ---- listeners ----

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    @Deprecated
    public final void setOnCameraChangeListener(OnCameraChangeListener l) { onCameraChangeListener = l; }

    public final void setOnCameraIdleListener(OnCameraIdleListener l) { onCameraIdleListener = l; }

    public final void setOnCameraMoveListener(OnCameraMoveListener l) { onCameraMoveListener = l; }

    public final void setOnCameraMoveStartedListener(OnCameraMoveStartedListener l) { onCameraMoveStartedListener = l; }

    /** Camera moves end at once here, so none is ever cancelled. */
    public final void setOnCameraMoveCanceledListener(OnCameraMoveCanceledListener l) { }

    public final void setOnCircleClickListener(OnCircleClickListener l) { onCircleClickListener = l; }

    public final void setOnGroundOverlayClickListener(OnGroundOverlayClickListener l) { onGroundOverlayClickListener = l; }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener l) { onInfoWindowClickListener = l; }

    public final void setOnInfoWindowCloseListener(OnInfoWindowCloseListener l) { onInfoWindowCloseListener = l; }

    public final void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener l) { onInfoWindowLongClickListener = l; }

    public final void setOnMapClickListener(OnMapClickListener l) { onMapClickListener = l; }

    public final void setOnMapLongClickListener(OnMapLongClickListener l) { onMapLongClickListener = l; }

    /** The map needs no loading here, so the callback runs at once. */
    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) callback.onMapLoaded();
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener l) { onMarkerClickListener = l; }

    /** No marker is made draggable, so none is ever dragged. */
    public final void setOnMarkerDragListener(OnMarkerDragListener l) { }

    /** Buttons are drawn by a renderer, which there is none of here, so none is ever clicked. */
    public final void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener l) { }

    @Deprecated
    public final void setOnMyLocationChangeListener(OnMyLocationChangeListener l) { onMyLocationChangeListener = l; }

    /** No point of interest is drawn here, so none is ever clicked. */
    public final void setOnPoiClickListener(OnPoiClickListener l) { }

    /** Polygons are only passed through, so none is ever clicked. */
    public final void setOnPolygonClickListener(OnPolygonClickListener l) { }

    public final void setOnPolylineClickListener(OnPolylineClickListener l) { onPolylineClickListener = l; }

    // ---- nested types ----

    public interface CancelableCallback {
        void onFinish();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    @Deprecated
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveCanceledListener {
    }

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    public interface OnGroundOverlayClickListener {
        void onGroundOverlayClick(GroundOverlay groundOverlay);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
    }

    public interface OnMyLocationButtonClickListener {
    }

    @Deprecated
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnPoiClickListener {
    }

    public interface OnPolygonClickListener {
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }
}
