/*
 * Adapts a map delegate to the MapController interface. Most calls pass straight through to the
 * delegate, while adding, listing and clicking shapes and markers go to one manager object per
 * kind. Events the map reports on its own Marker objects are turned back into MapMarker entries by
 * the marker manager. The constructor creates the managers and then installs its own info-window,
 * camera-change and marker-drag adapters on the delegate once. After that, setInfoWindowAdapter,
 * setOnCameraChangeListener and setOnMarkerDragListener only replace fields those adapters read,
 * while the other click listeners are wrapped or passed to the delegate on each call.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

class MapWrapper implements MapController {

    /**
     * Every manager is built over this same delegate, and equals, hashCode and toString depend on
     * it alone.
     */
    private MapDelegate googleMap;

    /**
     * Read by InfoWindowAdapterImpl on every info-window request; while it is null both
     * info-window methods return null, which the map library treats as a request to draw its
     * default window.
     */
    private MapController.InfoWindowAdapter infoWindowAdapter;

    /**
     * Backs addPolyline, getPolylines and setOnPolylineClickListener.
     */
    private OverlayManager circleManager;

    /**
     * Maps the map's Marker objects to MapMarker entries; all marker adapters below look markers
     * up here, and it also receives layer, drag and camera notifications.
     */
    private MarkerManager markerManager;

    /**
     * Called by CameraChangeAdapter only after the marker manager has handled the change; may be
     * null.
     */
    private MapController.OnCameraChangeListener cameraChangeListener;

    /**
     * Backs addMarker(PolylineConfig), getMarkers and setOnCircleClickListener.
     */
    private PolylineManager polylineManager;

    /**
     * Backs addTileOverlay, getTileOverlayList and setOnTileOverlayClickListener.
     */
    private CircleManager tileOverlayManager;

    /**
     * Backs addGroundOverlay, getGroundOverlays and setOnGroundOverlayClickListener.
     */
    private GroundOverlayManager groundOverlayManager;

    /**
     * Backs addShape and getTileOverlays; it has no click listener setter here.
     */
    private TileManager tileManager;

    /**
     * Read on every drag event; when null the marker manager is still updated but nothing else is
     * called.
     */
    private MapController.OnMarkerDragListener markerDragListener;

    /**
     * Used only by setLayer, to reach resources for the default icon provider.
     */
    private Context context;

    /**
     * createManagers runs before registerListeners so markerManager, which every installed adapter
     * reads, is set before the delegate can call any of them.
     */
    MapWrapper(MapDelegate googleMap, Context context) {
        this.googleMap = googleMap;
        this.context = context;
        createManagers();
        registerListeners();
    }

    /**
     * Installed once for the wrapper's lifetime; the public setters for these three listeners
     * never touch the delegate again.
     */
    private void registerListeners() {
        googleMap.setInfoWindowAdapter(new InfoWindowAdapterImpl());
        googleMap.setOnCameraChangeListener(new CameraChangeAdapter());
        googleMap.setOnMarkerDragListener(new MarkerDragListenerAdapter());
    }

    /**
     * Clears the six managers in a fixed order; called only after the delegate itself has been
     * cleared.
     */
    private void clearManagers(){
        markerManager.clear();
        circleManager.clear();
        polylineManager.clear();
        tileOverlayManager.clear();
        groundOverlayManager.clear();
        tileManager.clear();
    }

    /**
     * Each manager receives the delegate, so a manager's add and clear act on the same map this
     * wrapper drives.
     */
    private void createManagers() {
        markerManager = new MarkerManager(googleMap);
        circleManager = new OverlayManager(googleMap);
        polylineManager = new PolylineManager(googleMap);
        tileOverlayManager = new CircleManager(googleMap);
        groundOverlayManager = new GroundOverlayManager(googleMap);
        tileManager = new TileManager(googleMap);
    }

    /**
     * Each add method hands its config to one manager and returns whatever that manager's add
     * returns.
     */
    @Override
    public OverlayItem addPolyline(OverlayConfig options) {
        return circleManager.add(options);
    }

    @Override
    public TileItem addShape(TileConfig shape) {
        return tileManager.add(shape);
    }

    @Override
    public CircleItem addTileOverlay(CircleBuilder options) {
        return tileOverlayManager.add(options);
    }

    @Override
    public MapMarker addMarkerFromOptions(MarkerConfig markerOptions) {
        return markerManager.addMarker(markerOptions);
    }

    @Override
    public GroundOverlayItem addGroundOverlay(GroundOverlayBuilder groundOverlayOptions) {
        return groundOverlayManager.add(groundOverlayOptions);
    }

    /**
     * Goes to the PolylineManager, separate from addMarkerFromOptions, which creates MapMarker
     * entries through markerManager.
     */
    @Override
    public PolylineItem addMarker(PolylineConfig markerOptions) {
        return polylineManager.add(markerOptions);
    }

    /**
     * Only stores the listener; the adapter installed in the constructor picks up the new value on
     * the next drag event.
     */
    @Override
    public void setOnMarkerDragListener(MapController.OnMarkerDragListener listener) {
        this.markerDragListener = listener;
    }

    /**
     * The wrapper converts the map's Marker to a MapMarker before calling the listener, and its
     * boolean is returned to the map, where true consumes the click; a null listener removes the
     * delegate's listener.
     */
    @Override
    public void setOnMarkerClickListener(MapController.OnMarkerClickListener listener) {
        MarkerClickListenerAdapter wrapper = listener != null ? new MarkerClickListenerAdapter(listener) : null;
        googleMap.setOnMarkerClickListener(wrapper);
    }

    /**
     * Polyline click listeners are held by the OverlayManager.
     */
    @Override
    public void setOnPolylineClickListener(MapController.OnPolylineClickListener listener) {
        circleManager.setOnClickListener(listener);
    }

    /**
     * Passed to the delegate unchanged, with no conversion of the clicked object.
     */
    @Override
    public void setOnPolygonClickListener(MapController.OnPolygonClickListener listener) {
        googleMap.setOnPolygonClickListener(listener);
    }

    /**
     * Circle click listeners are held by the PolylineManager.
     */
    @Override
    public void setOnCircleClickListener(MapController.OnCircleClickListener listener) {
        polylineManager.setOnClickListener(listener);
    }

    @Override
    public void setOnGroundOverlayClickListener(MapController.OnGroundOverlayClickListener listener) {
        groundOverlayManager.setOnClickListener(listener);
    }

    /**
     * The three info-window listeners follow the marker click pattern: wrap a non-null listener so
     * it receives a MapMarker, or pass null to remove it.
     */
    @Override
    public void setOnInfoWindowClickListener(MapController.OnInfoWindowClickListener listener) {
        InfoWindowClickAdapter wrapper = listener != null ? new InfoWindowClickAdapter(listener) : null;
        googleMap.setOnInfoWindowClickListener(wrapper);
    }

    @Override
    public void setOnInfoWindowLongClickListener(MapController.OnInfoWindowLongClickListener listener) {
        InfoWindowLongClickAdapter wrapper = listener != null ? new InfoWindowLongClickAdapter(listener) : null;
        googleMap.setOnInfoWindowLongClickListener(wrapper);
    }

    @Override
    public void setOnInfoWindowCloseListener(MapController.OnInfoWindowCloseListener listener) {
        InfoWindowCloseAdapter wrapper = listener != null ? new InfoWindowCloseAdapter(listener) : null;
        googleMap.setOnInfoWindowCloseListener(wrapper);
    }

    /**
     * Passed straight to the delegate; points of interest have no manager here.
     */
    @Override
    public void setOnPoiClickListener(MapController.OnPoiClickListener listener) {
        googleMap.setOnPoiClickListener(listener);
    }

    /**
     * Tile overlay click listeners are held by the CircleManager.
     */
    @Override
    public void setOnTileOverlayClickListener(MapController.OnTileOverlayClickListener listener) {
        tileOverlayManager.setOnClickListener(listener);
    }

    /**
     * Takes effect on the next info-window request, since InfoWindowAdapterImpl reads this field
     * each time.
     */
    @Override
    public void setInfoWindowAdapter(MapController.InfoWindowAdapter infoWindowAdapter) {
        this.infoWindowAdapter = infoWindowAdapter;
    }

    /**
     * The marker manager still receives camera changes when this is null.
     */
    @Override
    public void setOnCameraChangeListener(MapController.OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    @Override
    public CameraPosition getCameraPosition() {
        return googleMap.getCameraPosition();
    }

    @Override
    public float getMaxZoomLevel() {
        return googleMap.getMaxZoomLevel();
    }

    @Override
    public float getMinZoomLevel() {
        return googleMap.getMinZoomLevel();
    }

    @Override
    public Location getMyLocation() {
        return googleMap.getMyLocation();
    }

    /**
     * The delegate returns its own projection object, whose getProjection yields the map library's
     * Projection.
     */
    @Override
    public Projection getProjection() {
        return googleMap.getProjection().getProjection();
    }

    @Override
    public boolean isBuildingsEnabled() {
        return googleMap.isBuildingsEnabled();
    }

    @Override
    public boolean isIndoorEnabled() {
        return googleMap.isIndoorEnabled();
    }

    @Override
    public boolean isMyLocationEnabled() {
        return googleMap.isMyLocationEnabled();
    }

    @Override
    public boolean isTrafficEnabled() {
        return googleMap.isTrafficEnabled();
    }

    @Override
    public UiSettings getUiSettings() {
        return googleMap.getUiSettings();
    }

    @Override
    public void setLocationSource(LocationSource source) {
        googleMap.setLocationSource(source);
    }

    @Override
    public void setOnCameraMoveListener(MapController.OnCameraMoveListener listener) {
        googleMap.setOnCameraMoveListener(listener);
    }

    @Override
    public void setOnCameraIdleListener(MapController.OnCameraIdleListener listener) {
        googleMap.setOnCameraIdleListener(listener);
    }

    @Override
    public void setOnCameraMoveStartedListener(MapController.OnCameraMoveStartedListener listener) {
        googleMap.setOnCameraMoveStartedListener(listener);
    }

    @Override
    public void setOnMyLocationChangeListener(MapController.OnMyLocationChangeListener listener) {
        googleMap.setOnMyLocationChangeListener(listener);
    }

    @Override
    public void setOnMyLocationButtonClickListener(MapController.OnMyLocationButtonClickListener listener) {
        googleMap.setOnMyLocationButtonClickListener(listener);
    }

    @Override
    public void setOnMapLoadedCallback(MapController.OnMapLoadedCallback callback) {
        googleMap.setOnMapLoadedCallback(callback);
    }

    @Override
    public void snapshot(MapController.SnapshotReadyCallback callback) {
        googleMap.snapshot(callback);
    }

    @Override
    public void snapshot(MapController.SnapshotReadyCallback callback, Bitmap bitmap) {
        googleMap.snapshot(callback, bitmap);
    }

    @Override
    public void setOnMapClickListener(MapController.OnMapClickListener listener) {
        googleMap.setOnMapClickListener(listener);
    }

    @Override
    public void setOnCameraMoveCanceledListener(MapController.OnCameraMoveCanceledListener listener) {
        googleMap.setOnCameraMoveCanceledListener(listener);
    }

    /**
     * A null layer goes to the marker manager as is, and a disabled layer is left untouched.
     */
    @Override
    public void setLayer(MarkerLayer layer) {
        if (layer != null) {
            if (layer.isEnabled()) {
                if (layer.getIconProvider() == null) {
                    // An enabled layer without an icon provider gets the default one.
                    layer.setIconProvider(new DefaultIconProvider(context.getResources()));
                }
            }
        }
        // The layer has been changed in place before this call, so the caller's own reference also
        // sees any default icon provider that was set.
        markerManager.setLayer(layer);
    }

    /**
     * Marker bookkeeping such as the last marker, z-index and history comes from the marker
     * manager, not from the delegate.
     */
    @Override
    public MapMarker getLastMarker() {
        return markerManager.getLastMarker();
    }

    @Override
    public float getMarkerZIndex(MapMarker marker) {
        return markerManager.getZIndex(marker);
    }

    @Override
    public void animateCamera(CameraUpdate update, MapController.CameraCallback callback) {
        googleMap.animateCamera(update, callback);
    }

    @Override
    public void animateCamera(CameraUpdate update) {
        googleMap.animateCamera(update);
    }

    /**
     * The duration and callback go to the delegate unchanged.
     */
    @Override
    public void animateCameraWithCallback(CameraUpdate update, int duration, MapController.CameraCallback callback) {
        googleMap.animateCameraWithCallback(update, duration, callback);
    }

    /**
     * The delegate is cleared first, then every manager, so later listing calls start from empty
     * manager lists.
     */
    @Override
    public void clear() {
        googleMap.clear();
        clearManagers();
    }

    @Override
    public void moveCamera(CameraUpdate update) {
        googleMap.moveCamera(update);
    }

    @Override
    public void resetMinMaxZoomPreference() {
        googleMap.resetMinMaxZoomPreference();
    }

    @Override
    public void setBuildingsEnabled(boolean enabled) {
        googleMap.setBuildingsEnabled(enabled);
    }

    /**
     * Returns the delegate's result rather than echoing the requested value.
     */
    @Override
    public boolean setIndoorEnabled(boolean enabled) {
        return googleMap.setIndoorEnabled(enabled);
    }

    @Override
    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        googleMap.setLatLngBoundsForCameraTarget(bounds);
    }

    /**
     * Returns the delegate's report of whether the style was applied.
     */
    @Override
    public boolean setMapStyle(MapStyleOptions mapStyleOptions) {
        return googleMap.setMapStyle(mapStyleOptions);
    }

    @Override
    public void setMaxZoomPreference(float maxZoomPreference) {
        googleMap.setMaxZoomPreference(maxZoomPreference);
    }

    @Override
    public void setMinZoomPreference(float minZoomPreference) {
        googleMap.setMinZoomPreference(minZoomPreference);
    }

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        googleMap.setMyLocationEnabled(enabled);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        googleMap.setPadding(left, top, right, bottom);
    }

    @Override
    public void setTrafficEnabled(boolean enabled) {
        googleMap.setTrafficEnabled(enabled);
    }

    @Override
    public void stopAnimation() {
        googleMap.stopAnimation();
    }

    /**
     * getMarkerList returns the manager's current markers, while getMarkerHistory comes from a
     * separate manager call.
     */
    @Override
    public List<MapMarker> getMarkerList() {
        return markerManager.getMarkers();
    }

    @Override
    public List<GroundOverlayItem> getGroundOverlays() {
        return groundOverlayManager.getAll();
    }

    @Override
    public List<TileItem> getTileOverlays() {
        return tileManager.getAll();
    }

    /**
     * Returns the PolylineManager's items, despite the method name.
     */
    @Override
    public List<PolylineItem> getMarkers() {
        return polylineManager.getAll();
    }

    @Override
    public List<OverlayItem> getPolylines() {
        return circleManager.getAll();
    }

    @Override
    public List<CircleItem> getTileOverlayList() {
        return tileOverlayManager.getCircles();
    }

    @Override
    public List<MapMarker> getMarkerHistory() {
        return markerManager.getMarkerHistory();
    }

    @Override
    public int getMapType() {
        return googleMap.getMapType();
    }

    @Override
    public void setMapType(int type) {
        googleMap.setMapType(type);
    }

    /**
     * Two wrappers are equal when their delegates are equal, whatever their managers or listeners
     * hold; hashCode uses the delegate too, so both stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MapWrapper)) {
            return false;
        }
        MapWrapper that = (MapWrapper) o;
        return googleMap.equals(that.googleMap);
    }

    @Override
    public int hashCode() {
        return googleMap.hashCode();
    }

    @Override
    public String toString() {
        return googleMap.toString();
    }

    /**
     * Installed once on the delegate, this adapter forwards to whatever infoWindowAdapter holds at
     * call time, after converting the Marker to its MapMarker.
     */
    private class InfoWindowAdapterImpl implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoContents(Marker marker) {
            return infoWindowAdapter != null
                    ? infoWindowAdapter.getInfoContents(markerManager.findMarker(marker))
                    : null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // The map library asks getInfoWindow first, so recording the marker here happens on
            // every info-window request, even with no adapter set.
            MapMarker mapMarker = markerManager.findMarker(marker);
            markerManager.setInfoWindowMarker(mapMarker);
            return infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(mapMarker) : null;
        }
    }

    /**
     * Each handler assumes the dragged marker has an entry in the marker manager. It calls refresh
     * on the entry before any listener sees it.
     */
    private class MarkerDragListenerAdapter implements GoogleMap.OnMarkerDragListener {

        @Override
        public void onMarkerDrag(Marker marker) {
            // Plain drag moves do not notify the marker manager; only start and end do.
            MarkerEntry markerItem = markerManager.findEntry(marker);
            markerItem.refresh();
            if (markerDragListener != null) {
                markerDragListener.onMarkerDrag(markerItem);
            }
        }

        @Override
        public void onMarkerDragEnd(Marker marker) {
            MarkerEntry markerItem = markerManager.findEntry(marker);
            markerItem.refresh();
            // The manager is told before the user listener, so the listener sees the manager's
            // post-drag state.
            markerManager.onDragEnd(markerItem);
            if (markerDragListener != null) {
                markerDragListener.onMarkerDragEnd(markerItem);
            }
        }

        @Override
        public void onMarkerDragStart(Marker marker) {
            MarkerEntry markerItem = markerManager.findEntry(marker);
            markerItem.refresh();
            markerManager.onDragStart(markerItem);
            if (markerDragListener != null) {
                markerDragListener.onMarkerDragStart(markerItem);
            }
        }
    }

    /**
     * Wraps a MapController listener so it receives the MapMarker for the clicked Marker; created
     * only for non-null listeners.
     */
    private class MarkerClickListenerAdapter implements GoogleMap.OnMarkerClickListener {
        private final MapController.OnMarkerClickListener listener;

        public MarkerClickListenerAdapter(MapController.OnMarkerClickListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onMarkerClick(Marker marker) {
            final MapMarker mapMarker = markerManager.findMarker(marker);
            return listener.onMarkerClick(mapMarker);
        }
    }

    private class InfoWindowClickAdapter implements GoogleMap.OnInfoWindowClickListener {
        private final MapController.OnInfoWindowClickListener listener;

        public InfoWindowClickAdapter(MapController.OnInfoWindowClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onInfoWindowClick(Marker marker) {
            final MapMarker mapMarker = markerManager.findMarker(marker);
            listener.onInfoWindowClick(mapMarker);
        }
    }

    private class InfoWindowCloseAdapter implements GoogleMap.OnInfoWindowCloseListener {
        private final MapController.OnInfoWindowCloseListener listener;

        public InfoWindowCloseAdapter(MapController.OnInfoWindowCloseListener listener) {
            this.listener = listener;
        }

        @Override
        public void onInfoWindowClose(Marker marker) {
            final MapMarker mapMarker = markerManager.findMarker(marker);
            listener.onInfoWindowClose(mapMarker);
        }
    }

    private class InfoWindowLongClickAdapter  implements GoogleMap.OnInfoWindowLongClickListener{
        private final MapController.OnInfoWindowLongClickListener listener;

        public InfoWindowLongClickAdapter(MapController.OnInfoWindowLongClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onInfoWindowLongClick(Marker marker) {
            final MapMarker mapMarker = markerManager.findMarker(marker);
            listener.onInfoWindowLongClick(mapMarker);
        }
    }

    /**
     * The marker manager handles every camera change first; the user listener is optional and runs
     * second.
     */
    private class CameraChangeAdapter implements GoogleMap.OnCameraChangeListener{
        @Override
        public void onCameraChange(CameraPosition position) {
            markerManager.onCameraChange(position);
            if(cameraChangeListener != null){
                cameraChangeListener.onCameraChange(position);
            }
        }
    }
}
