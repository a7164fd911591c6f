/*
 * Adapts one GoogleMap to the MapDelegate interface by forwarding each call to it. Most methods
 * pass their arguments and return value straight through. getProjection instead wraps the result
 * in a new ProjectionAdapter, and getMap hands back the wrapped map itself. snapshotWithBitmap,
 * animateCameraWithCallback and animateCameraWithDurationAndCallback pick GoogleMap overloads that
 * the interface gives separate names. The wrapper keeps no state beyond the map reference, so
 * listeners, shapes, overlays and camera state all live in the GoogleMap and are shared with any
 * code that reaches it through getMap.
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

/**
 * Package-private, so only code in app.util can construct it; elsewhere it is used through
 * MapDelegate.
 */
class GoogleMapWrapper implements MapDelegate {
	/**
	 * Assigned only in the constructor and never reassigned; every method dereferences it, so a
	 * null map makes each call throw NullPointerException.
	 */
	private GoogleMap map;

	/**
	 * Keeps the given instance itself, not a copy, and does not check it for null; that same map
	 * receives every forwarded call.
	 */
	public GoogleMapWrapper(GoogleMap googleMap) {
		map = googleMap;
	}

	/**
	 * GoogleMap keeps one listener per event type, so a second call replaces the first rather than
	 * adding to it; the same holds for the other setOn methods below.
	 */
	@Override
	public final void setOnMapClickListener(GoogleMap.OnMapClickListener onMapClickListener) {
		map.setOnMapClickListener(onMapClickListener);
	}

	/**
	 * Methods declared final here cannot be overridden by a subclass, while non-final ones such as
	 * this, setPadding or setMapStyle can.
	 */
	@Override
	public void setOnPolygonClickListener(GoogleMap.OnPolygonClickListener onPolygonClickListener) {
		map.setOnPolygonClickListener(onPolygonClickListener);
	}

	/**
	 * Creates a new ProjectionAdapter on every call around whatever projection the map returns at
	 * that moment, so repeated calls yield distinct adapter objects.
	 */
	@Override
	public final ProjectionAdapter getProjection() {
		return new ProjectionAdapter(map.getProjection());
	}

	@Override
	public void setOnPoiClickListener(GoogleMap.OnPoiClickListener onPoiClickListener) {
		map.setOnPoiClickListener(onPoiClickListener);
	}

	/**
	 * Each add method returns the object GoogleMap created, which the caller keeps in order to
	 * change or remove that shape or overlay later.
	 */
	@Override
	public final Circle addCircle(CircleOptions circleOptions) {
		return map.addCircle(circleOptions);
	}

	@Override
	public final GroundOverlay addGroundOverlay(GroundOverlayOptions groundOverlayOptions) {
		return map.addGroundOverlay(groundOverlayOptions);
	}

	@Override
	public final Marker addMarker(MarkerOptions markerOptions) {
		return map.addMarker(markerOptions);
	}

	@Override
	public final Polygon addPolygon(PolygonOptions polygonOptions) {
		return map.addPolygon(polygonOptions);
	}

	@Override
	public final Polyline addPolyline(PolylineOptions polylineOptions) {
		return map.addPolyline(polylineOptions);
	}

	@Override
	public final TileOverlay addTileOverlay(TileOverlayOptions tileOverlayOptions) {
		return map.addTileOverlay(tileOverlayOptions);
	}

	@Override
	public void setOnCameraIdleListener(GoogleMap.OnCameraIdleListener onCameraIdleListener) {
		map.setOnCameraIdleListener(onCameraIdleListener);
	}

	@Override
	public void setOnMapLoadedCallback(GoogleMap.OnMapLoadedCallback onMapLoadedCallback) {
		map.setOnMapLoadedCallback(onMapLoadedCallback);
	}

	/**
	 * Acts on the map itself, so any other holder of the same GoogleMap sees it cleared too.
	 */
	@Override
	public final void clear() {
		map.clear();
	}

	@Override
	public void setOnGroundOverlayClickListener(GoogleMap.OnGroundOverlayClickListener onGroundOverlayClickListener) {
		map.setOnGroundOverlayClickListener(onGroundOverlayClickListener);
	}

	@Override
	public void setOnInfoWindowLongClickListener(GoogleMap.OnInfoWindowLongClickListener onInfoWindowLongClickListener) {
		map.setOnInfoWindowLongClickListener(onInfoWindowLongClickListener);
	}

	@Override
	public void setOnCameraMoveStartedListener(GoogleMap.OnCameraMoveStartedListener onCameraMoveStartedListener) {
		map.setOnCameraMoveStartedListener(onCameraMoveStartedListener);
	}

	/**
	 * Jumps the camera without animation, unlike the animateCamera variants further down.
	 */
	@Override
	public final void moveCamera(CameraUpdate cameraUpdate) {
		map.moveCamera(cameraUpdate);
	}

	@Override
	public final CameraPosition getCameraPosition() {
		return map.getCameraPosition();
	}

	/**
	 * Exposes the wrapped map, letting callers bypass the delegate; changes made that way act on
	 * the same object this wrapper forwards to.
	 */
	@Override
	public GoogleMap getMap() {
		return map;
	}

	@Override
	public final int getMapType() {
		return map.getMapType();
	}

	@Override
	public final float getMaxZoomLevel() {
		return map.getMaxZoomLevel();
	}

	@Override
	public final float getMinZoomLevel() {
		return map.getMinZoomLevel();
	}

	@Override
	public final Location getMyLocation() {
		return map.getMyLocation();
	}

	@Override
	public final UiSettings getUiSettings() {
		return map.getUiSettings();
	}

	@Override
	public final void setLocationSource(LocationSource locationSource) {
		map.setLocationSource(locationSource);
	}

	@Override
	public final void animateCamera(CameraUpdate cameraUpdate) {
		map.animateCamera(cameraUpdate);
	}

	@Override
	public final boolean isBuildingsEnabled() {
		return map.isBuildingsEnabled();
	}

	@Override
	public final boolean isIndoorEnabled() {
		return map.isIndoorEnabled();
	}

	@Override
	public final boolean isMyLocationEnabled() {
		return map.isMyLocationEnabled();
	}

	@Override
	public final boolean isTrafficEnabled() {
		return map.isTrafficEnabled();
	}

	@Override
	public void setOnPolylineClickListener(GoogleMap.OnPolylineClickListener onPolylineClickListener) {
		map.setOnPolylineClickListener(onPolylineClickListener);
	}

	/**
	 * The image arrives later through the callback, not as a return value.
	 */
	@Override
	public void snapshot(GoogleMap.SnapshotReadyCallback snapshotReadyCallback) {
		map.snapshot(snapshotReadyCallback);
	}

	@Override
	public void setOnCircleClickListener(GoogleMap.OnCircleClickListener onCircleClickListener) {
		map.setOnCircleClickListener(onCircleClickListener);
	}

	/**
	 * Maps onto GoogleMap's two-argument snapshot overload; the bitmap is handed over with the
	 * callback unchanged.
	 */
	@Override
	public void snapshotWithBitmap(GoogleMap.SnapshotReadyCallback snapshotReadyCallback, Bitmap bitmap) {
		map.snapshot(snapshotReadyCallback, bitmap);
	}

	@Override
	public final void setOnInfoWindowClickListener(GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener) {
		map.setOnInfoWindowClickListener(onInfoWindowClickListener);
	}

	@Override
	public void setOnMyLocationButtonClickListener(GoogleMap.OnMyLocationButtonClickListener onMyLocationButtonClickListener) {
		map.setOnMyLocationButtonClickListener(onMyLocationButtonClickListener);
	}

	@Override
	public final void setInfoWindowAdapter(GoogleMap.InfoWindowAdapter infoWindowAdapter) {
		map.setInfoWindowAdapter(infoWindowAdapter);
	}

	/**
	 * Maps onto the animateCamera overload that takes a CancelableCallback, which reports whether
	 * the animation finished or was cancelled, for example by stopAnimation.
	 */
	@Override
	public final void animateCameraWithCallback(CameraUpdate cameraUpdate, GoogleMap.CancelableCallback cancelableCallback) {
		map.animateCamera(cameraUpdate, cancelableCallback);
	}

	@Override
	public final void setOnMarkerDragListener(GoogleMap.OnMarkerDragListener onMarkerDragListener) {
		map.setOnMarkerDragListener(onMarkerDragListener);
	}

	/**
	 * Undoes limits set through setMinZoomPreference and setMaxZoomPreference.
	 */
	@Override
	public void resetMinMaxZoomPreference() {
		map.resetMinMaxZoomPreference();
	}

	@Override
	public final void setOnMapLongClickListener(GoogleMap.OnMapLongClickListener onMapLongClickListener) {
		map.setOnMapLongClickListener(onMapLongClickListener);
	}

	@Override
	public final void setBuildingsEnabled(boolean isBuildingsEnabled) {
		map.setBuildingsEnabled(isBuildingsEnabled);
	}

	/**
	 * Returns GoogleMap's result rather than echoing the argument, so callers learn whether indoor
	 * maps were actually enabled.
	 */
	@Override
	public final boolean setIndoorEnabled(boolean isIndoorEnabled) {
		return map.setIndoorEnabled(isIndoorEnabled);
	}

	@Override
	public void setLatLngBoundsForCameraTarget(LatLngBounds latLngBounds) {
		map.setLatLngBoundsForCameraTarget(latLngBounds);
	}

	/**
	 * Passes GoogleMap's boolean result straight back; false means the style was not applied.
	 */
	@Override
	public boolean setMapStyle(MapStyleOptions style) {
		return map.setMapStyle(style);
	}

	@Override
	public final void setMapType(int mapType) {
		map.setMapType(mapType);
	}

	@Override
	public void setMaxZoomPreference(float maxZoomPreference) {
		map.setMaxZoomPreference(maxZoomPreference);
	}

	@Override
	public void setMinZoomPreference(float minZoomPreference) {
		map.setMinZoomPreference(minZoomPreference);
	}

	@Override
	public final void setMyLocationEnabled(boolean isMyLocationEnabled) {
		map.setMyLocationEnabled(isMyLocationEnabled);
	}

	/**
	 * Insets are in pixels and go through in the same left, top, right, bottom order
	 * GoogleMap.setPadding takes.
	 */
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		map.setPadding(left, top, right, bottom);
	}

	@Override
	public final void setTrafficEnabled(boolean isTrafficEnabled) {
		map.setTrafficEnabled(isTrafficEnabled);
	}

	/**
	 * Halts a camera animation started by any of the animateCamera variants here.
	 */
	@Override
	public final void stopAnimation() {
		map.stopAnimation();
	}

	@Override
	public void setOnCameraMoveCanceledListener(GoogleMap.OnCameraMoveCanceledListener onCameraMoveCanceledListener) {
		map.setOnCameraMoveCanceledListener(onCameraMoveCanceledListener);
	}

	/**
	 * The duration is forwarded unchanged, in the milliseconds GoogleMap expects.
	 */
	@Override
	public final void animateCameraWithDurationAndCallback(CameraUpdate cameraUpdate, int duration, GoogleMap.CancelableCallback cancelableCallback) {
		map.animateCamera(cameraUpdate, duration, cancelableCallback);
	}

	@Override
	public final void setOnMyLocationChangeListener(GoogleMap.OnMyLocationChangeListener onMyLocationChangeListener) {
		map.setOnMyLocationChangeListener(onMyLocationChangeListener);
	}

	@Override
	public void setOnInfoWindowCloseListener(GoogleMap.OnInfoWindowCloseListener onInfoWindowCloseListener) {
		map.setOnInfoWindowCloseListener(onInfoWindowCloseListener);
	}

	@Override
	public final void setOnCameraChangeListener(GoogleMap.OnCameraChangeListener onCameraChangeListener) {
		map.setOnCameraChangeListener(onCameraChangeListener);
	}

	@Override
	public final void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener onMarkerClickListener) {
		map.setOnMarkerClickListener(onMarkerClickListener);
	}

	@Override
	public void setOnCameraMoveListener(GoogleMap.OnCameraMoveListener onCameraMoveListener) {
		map.setOnCameraMoveListener(onCameraMoveListener);
	}
}
