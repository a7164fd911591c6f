/*
 * A RelativeLayout that hosts a map fragment from the Android Maps Extensions library, draws place
 * pins on it, can group them into clusters, and opens place details when a pin's info window or a
 * cluster list row is tapped. init inflates the layout, finds or attaches the map fragment and
 * requests the map asynchronously. onMapReady stores the map, replays pins queued while it was
 * null and notifies the IfCallback. A handler runnable polls until the map exists, then sets UI
 * controls and the info-window adapter and click listener. Pins record marker id to place pid in
 * markersPids, which the click handlers read; initMapView clears the map and this state before a
 * new set of pins.
 */
package com.mivedor.hotplace.core.maps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.OnMapReadyCallback;
import com.androidmapsextensions.SupportMapFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStructure;

import app.util.ActionClickListeners;
import app.util.DimensionUtil;
import app.util.ViewRecycler;
import app.util.ViewUnbinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SeeOnMapViewV2 extends RelativeLayout implements View.OnClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback{

	/**
	 * Resource id that destroy hands to ViewUnbinder to unbind the views under it.
	 */
	private final int PARENT_LAYOUT_ID = R.id.PARENT_LAYOUT;

	private GoogleMap mGmapView;
	private UiSettings mc;
	private Activity act;
	private SupportMapFragment mf;
	private View view;

	private HashMap<Integer, Marker> visibleMarkers = new HashMap<Integer, Marker>();
	/**
	 * Maps the library's string marker id to the place pid; drawGmapPin fills it, and the
	 * info-window handlers and the cluster list read it.
	 */
	private HashMap<String, Integer> markersPids = new HashMap<String, Integer>();
	ArrayList<SeeOnPOI> markerData = new ArrayList<SeeOnPOI>();
	// Pins drawn before onMapReady wait here, since places can arrive before the map.
	private final ArrayList<Runnable> pendingPins = new ArrayList<Runnable>();

	/**
	 * Cluster size passed to ClusteringSettings.clusterSize, used only while clustering is on.
	 */
	private final double DEFUALT_CLUSTER_SIZE = 30.;
	private double clusterSize = DEFUALT_CLUSTER_SIZE;
	private boolean isClustering = false;
	/**
	 * Camera centre from the previous camera change; 0/0 means none is recorded yet, so the next
	 * change hides the search-here button instead of showing it.
	 */
	private double BeforecenterLatitude;			
	private double BeforecenterLongitude;

	/**
	 * Pin data for one place: a position plus fields copied from a place record. It is stored as
	 * the marker's data so the info window can read pname.
	 */
	public static class SeeOnPOI {
		public LatLng latlng;
		public int pid;
		public String pname;
		public int hpSchCate;
		public int bestOrd;
		public String Tag;

		/**
		 * Both constructors copy the same four fields from either place type; Tag stays null.
		 */
		public SeeOnPOI(LatLng latlng, SeeonStructure.Place item) {
			this.latlng = latlng;
			this.pid = item.pid;
			this.pname = item.pname;
			this.hpSchCate = item.hpSchCate;
			this.bestOrd = item.bestOrd;
		}
		public SeeOnPOI(LatLng latlng, SeeonStructure.SimplePlace item) {
			this.latlng = latlng;
			this.pid = item.pid;
			this.pname = item.pname;
			this.hpSchCate = item.hpSchCate;
			this.bestOrd = item.bestOrd;
		}
		public int getId(){
			return pid;
		}
		public LatLng getPosition(){
			return latlng;
		}
	}

	/**
	 * setGoogleMapDataRefresh runs after the custom my-location button moves the camera;
	 * settingGoogleMapComplete runs once the map is ready.
	 */
	public interface IfCallback {
		public void setGoogleMapDataRefresh();
		public void settingGoogleMapComplete();
	}

	private IfCallback m_IfCallback;

	public SeeOnMapViewV2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The only constructor that sets the callback; with the others m_IfCallback stays null and
	 * both hooks are skipped.
	 */
	public SeeOnMapViewV2(Context context, IfCallback m_IfCallback) {
		super(context);
		this.m_IfCallback = m_IfCallback;
	}

	public SeeOnMapViewV2(Context context) {
		super(context);
	}

	/**
	 * Google Map Controll
	 */
	private UiSettings getGmapControll() {
		// Cached lazily and stays null until the map exists, so setBuiltInZoomControls does
		// nothing before that.
		if (mc == null) {
			if (mGmapView != null) {
				mc = mGmapView.getUiSettings();
			}
		}
		return mc;
	}

	/**
	 * 설명 : Marker 생성
	 */
	private MarkerOptions getMarkerForItem(SeeOnPOI item) {

		MarkerOptions marker = new MarkerOptions();
		BitmapDescriptor bitmapDescriptor = null; 
		// The icon depends on bestOrd: 0 to 3 each have a badge drawable and any other value gets
		// the plain imap icon, e.g. bestOrd 2 gives imap_best_superior.
		switch (item.bestOrd) {
		case 1: bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.imap_best_great);   break;
		case 2: bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.imap_best_superior);   break; 
		case 3: bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.imap_best_best);  break;
		case 0: bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.imap_best_thetable);  break;
				default: bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.imap);	break; 
		}
		marker.position(item.latlng)
		.icon(bitmapDescriptor)
		.title(item.pname)
		.visible(false);
		return marker;

	}
	/**
	 * Same marker setup, but with a caller-chosen icon instead of one picked by bestOrd.
	 */
	private MarkerOptions getMarkerForItem(SeeOnPOI item, int resourceId) {
		MarkerOptions marker = new MarkerOptions();
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(resourceId); 	
		marker.position(item.latlng)
		.icon(bitmapDescriptor)
		.title(item.pname)
		.visible(false);
		return marker;
	}

	public void addPin(SeeOnPOI item){
		drawGmapPin(item);
	}

	public void addPin(SeeOnPOI item, int resource){
		drawGmapPin(item, resource);
	}
	/**
	 * moveCamera jumps without animation and keeps the current zoom.
	 */
	public void animateTo(LatLng pos){
		if(mGmapView != null)
			mGmapView.moveCamera(CameraUpdateFactory.newLatLng(pos));	
	}
	protected SupportMapFragment createMapFragment() {

		SupportMapFragment fragment = SupportMapFragment.newInstance();
		return fragment;
	}

	/**
	 * Needs init to have run, because act is set there; the map reference is dropped before views
	 * under the activity are unbound and recycled.
	 */
	public void destroy() {
		free();
		mGmapView = null;
		ViewUnbinder.unbind(act, PARENT_LAYOUT_ID);
		ViewRecycler.recycle(act.getWindow().getDecorView());
		System.gc();
	}

	/**
	 * Before the map is ready, the call is queued as a closure; onMapReady replays queued calls in
	 * arrival order, and initMapView discards them.
	 */
	public void drawGmapPin(final SeeOnPOI item){

		if (mGmapView == null) {
			pendingPins.add(() -> drawGmapPin(item));
			return;
		}
		try {
			// markersPids maps the marker id to the place pid; info window clicks and the cluster
			// list look the pid up there. Any exception is printed and the pin is skipped.
			Marker currentMarker = mGmapView.addMarker(getMarkerForItem(item));
			currentMarker.setData(item);
			markersPids.put(currentMarker.getId(), item.pid);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void drawGmapPin(final SeeOnPOI item, int resource){

		if (mGmapView == null) {
			pendingPins.add(() -> drawGmapPin(item, resource));
			return;
		}
		try {
			Marker currentMarker = mGmapView.addMarker(getMarkerForItem(item, resource));
			currentMarker.setData(item);
			markersPids.put(currentMarker.getId(), item.pid);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing before the map is ready. Otherwise it turns the map's location layer on and
	 * shows the layout's own my-location button in place of the built-in one.
	 */
	public void enableMyLocation(){
		if(mGmapView != null){

			mGmapView.setMyLocationEnabled(true);
			
			final LinearLayout layout = (LinearLayout) findViewById(R.id.ly_MyLocation);
			layout.setVisibility(VISIBLE);
			layout.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {

					// A latitude or longitude of exactly 0.0 counts as having no fix and shows a
					// toast. Each getMyLocationInfo call reads the map's current location again.
					if(getMyLocationInfo() == null || getMyLocationInfo().latitude == 0.0 || getMyLocationInfo().longitude == 0.0)
						Toast.makeText(act, act.getResources().getString(R.string.str_msg_2), Toast.LENGTH_LONG).show();
					else{
						mGmapView.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(getMyLocationInfo().latitude, getMyLocationInfo().longitude)));
						// The camera is centred first and then zoomed to level 15, both
						// immediately.
						mGmapView.moveCamera(CameraUpdateFactory.zoomTo(15));

						// The search-here button is hidden because the view now shows the user's
						// own position; the host is then asked to reload its data.
						if(findViewById(R.id.btnSearchHere) != null)
							findViewById(R.id.btnSearchHere).setVisibility(View.GONE);

						if(m_IfCallback != null)
							m_IfCallback.setGoogleMapDataRefresh();
					}
				}
			});
		}
	}
	public void free(){
		System.gc();
	}
	public GoogleMap getGmapView() {return mGmapView;}

	public SupportMapFragment getMapFragment() {

		if(mf == null) return null;
		return mf;

	}

	/**
	 * Returns null when the map is not ready or its location layer has no fix yet.
	 */
	public LatLng getMyLocationInfo(){
		
		if(mGmapView == null)
			return null;
		if(mGmapView.getMyLocation() != null){
			LatLng currentPosition =  new LatLng(mGmapView.getMyLocation().getLatitude(), mGmapView.getMyLocation().getLongitude());
			return  currentPosition;
		}else return null;
	}

	/**
	 * Must run before the other methods, since act, used by destroy, dialogs, toasts and detail
	 * listeners, is set here. The fragment manager is searched for a map fragment already in
	 * R.id.mapView before a new one is created.
	 */
	public void init(final MyApp myapp, Activity activity, FragmentManager fm) {

		act = activity;

		try {

			int frameId = R.layout.map_layout2;
			view = inflate(act, frameId, this);
			
			mf = (SupportMapFragment) fm.findFragmentById(R.id.mapView);
			
			if(mf == null){
				mf = createMapFragment();
				// Committed at once while this view is in the window, where the fragment manager finds
				// R.id.mapView; if the view was taken out again before this runs, it waits for the next attach.
				post(new Runnable() {
					@Override
					public void run() {
						if (isAttachedToWindow()) {
							fm.beginTransaction().replace(R.id.mapView,  mf).commitNow();
						} else {
							post(this);
						}
					}
				});
			}
			// The map is requested right away, even when the fragment is only attached later by
			// the posted runnable; the result arrives in onMapReady.
			mf.getExtendedMapAsync(this);
			// Starts the polling runnable that configures the map once onMapReady has set
			// mGmapView.
			handler.post(initGmapView());
		} catch (InflateException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 설명 : 구글초기화
	 * 
	 */
	Handler handler = new Handler();

	/**
	 * Each call returns a new runnable that reposts itself every 500 ms until onMapReady has set
	 * mGmapView, then configures the map once.
	 */
	public Runnable initGmapView() {

		return (new Runnable() {
			long delay = 500; // retry interval while the map is not ready yet
			
			@Override
			public void run() {
				
				if (mGmapView == null) {
					handler.postDelayed(this, delay);
					return;
				}
				else{
					// The built-in location layer and button are switched off and zoom controls
					// on; enableMyLocation turns the layer back on with the custom button.
					mGmapView.setMyLocationEnabled(false);
					mc = mGmapView.getUiSettings();
					mc.setMyLocationButtonEnabled(false);
					mc.setCompassEnabled(false);
					mc.setZoomControlsEnabled(true);
					mGmapView.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

						// A single TextView is reused for the info contents of every non-cluster
						// marker.
						private TextView tv = new TextView(act);

						{
							tv.setTextColor(Color.BLACK);
						}

						@Override
						public View getInfoContents(Marker marker) {

							// For a cluster, a dialog listing the cluster's markers is shown, and
							// null is returned so the map draws its default info contents.
							if (marker.isCluster()) {
								
								final List<Marker> markers = marker.getMarkers();
								
								clusterMarkerListAdapter adapter = new clusterMarkerListAdapter();
								adapter.addMarkers(markers);
								
								LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								View dialog = inflater.inflate(R.layout.simple_popup_window, null);

								PullToRefreshListView lv = (PullToRefreshListView) dialog.findViewById(R.id.ListView);
								lv.setMode(PullToRefreshBase.Mode.DISABLED);
								lv.setAdapter(adapter);

								lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
										// The position is shifted down by one and clamped to
										// 0..size-1: with 3 markers, positions 0 and 1 both give
										// marker 0 and position 4 gives marker 2.
										int adjPosition = (position-1);
										adjPosition = (adjPosition < 0) ? 0 : (adjPosition >= markers.size()) ? markers.size()-1 : adjPosition ;
										final int pid = markersPids.get(markers.get(adjPosition).getId());
										final OnClickListener l = ActionClickListeners.placeDetailListener(act, pid);
										l.onClick(null);										
									}
								});

								AlertDialog.Builder builder = new AlertDialog.Builder(act);
								builder.setCancelable(true);
								
								AlertDialog subAlert = builder.create();
								subAlert.setView(dialog);
								subAlert.setCanceledOnTouchOutside(true);
								subAlert.show();
								// Sized to 220 by 170 dp after show(), with the background dim
								// removed and the window moved 90 px along y.
								subAlert.getWindow().setLayout(DimensionUtil.dpToPx(act, 220, true), DimensionUtil.dpToPx(act, 170, true));
								subAlert.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND );
								WindowManager.LayoutParams params = subAlert.getWindow().getAttributes();
								params.y = 90;
								subAlert.getWindow().setAttributes(params);

								
							} else {
								// A non-cluster marker whose data is not a SeeOnPOI falls through
								// to null, so the default contents are used.
								if(marker.getData() instanceof SeeOnPOI) {
									final SeeOnPOI locItem = (SeeOnPOI) marker.getData();
									tv.setText("Value: " +  locItem.pname);
									return tv;
								}
							}

							return null;
						}

						@Override
						public View getInfoWindow(Marker marker) {
							return null;
						}
					});
					mGmapView.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick(Marker marker) {
							
							// Tapping a cluster zooms to the bounds of its markers with 50 dp
							// padding; tapping a single marker opens place details for the pid
							// stored in markersPids.
							if (marker.isCluster()) {
								
								List<Marker> markers = marker.getMarkers();
								
								LatLngBounds.Builder bld = LatLngBounds.builder();
								
								for (Marker item : markers) {
									bld.include(item.getPosition());
								}
								
								LatLngBounds bounds = bld.build();
								mGmapView.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, DimensionUtil.dpToPx(act, 50, true)));
							} else {
								final Integer pid = markersPids.get(marker.getId());
								final OnClickListener l = ActionClickListeners.placeDetailListener(act, pid.intValue());
								l.onClick(null);	
							}
						}
					});


				}
			}
		});
	}
	/**
	 * 설명 : GoogleMap 초기화
	 */
	public void initMapView() {
		
		// Queued pins are dropped even before the map is ready; the map and marker state are only
		// cleared once the map exists.
		pendingPins.clear();
		if(mGmapView != null) {

			mGmapView.clear();
			markerData = new ArrayList<SeeOnPOI>();
			markersPids.clear();
			markersPids = new HashMap<String, Integer>();
			visibleMarkers.clear();
			visibleMarkers = new  HashMap<Integer, Marker> (); 
			
			// Zeroing the saved centre makes the next camera change hide the search-here button
			// instead of showing it.
			BeforecenterLatitude = 0;
			BeforecenterLongitude = 0;
			
			if(findViewById(R.id.btnSearchHere) != null)
				findViewById(R.id.btnSearchHere).setVisibility(View.GONE);

			free();
		}
	}

	@Override
	public void onClick(View v) {

		v.getId();

	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		
		final Integer pid = markersPids.get(marker.getId());
		final OnClickListener l = ActionClickListeners.placeDetailListener(act, pid.intValue());
		l.onClick(null);	
		
	}

	@Override
	public void onMapReady(GoogleMap map) {

		// The map is stored before replay so each drawGmapPin adds its marker instead of queuing
		// again; the host is notified after the queued pins are on the map.
		mGmapView = map;
		for (Runnable pin : pendingPins) pin.run();
		pendingPins.clear();
		if(m_IfCallback != null)
			m_IfCallback.settingGoogleMapComplete();
	}

	@Override
	public void onMarkerDrag(Marker marker) {}

	@Override
	public void onMarkerDragEnd(Marker marker) {

	}

	@Override
	public void onMarkerDragStart(Marker marker) {}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// Returning false keeps the map's default marker-click handling.
		return false;
	}
	/**
	 * Sets whether the controls for zooming should be displayed on the map.
	 */
	public void setBuiltInZoomControls(boolean enabled) {

		if(getGmapControll() != null) {
			getGmapControll().setZoomControlsEnabled(enabled);

		}
	}
	@Override
	public void setClickable(boolean clickable){
		mf.setMenuVisibility(clickable);
	}

	/**
	 * Call after onMapReady: turning clustering on dereferences the map and removes the camera
	 * listener, so the search-here button stops updating.
	 */
	public void setClusteringMode(boolean value) {

		isClustering = value;
		updateClustering();

		if(isClustering)
			mGmapView.setOnCameraChangeListener(null);

	}

	@Override
	public void setEnabled(boolean enabled) {}

	/**
	 * Call after onMapReady. The first camera change after this call only records the centre; from
	 * the second on, the button is shown and bound to l, e.g. a move to (37.5, 127.0) hides it and
	 * the next move shows it.
	 */
	public void setSearchHereClickListener(final OnClickListener l) {

		BeforecenterLatitude = 0;
		BeforecenterLongitude = 0;

		mGmapView.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition position) {

				LinearLayout layout = (LinearLayout) findViewById(R.id.btnSearchHere);

				// 이전 중심 좌표가 있을 때만 버튼 노출, 없으면 GONE
				if(BeforecenterLatitude != 0 && BeforecenterLongitude != 0){
						layout.setVisibility(View.VISIBLE);
						layout.setOnClickListener(l);
					}
				else layout.setVisibility(View.GONE);

				BeforecenterLatitude = position.target.latitude;
				BeforecenterLongitude = position.target.longitude;
			}

		});
	}

	public void setZoom(int level){
		if(mGmapView != null)
			mGmapView.moveCamera(CameraUpdateFactory.zoomTo(level));
	}
	public void showGmapView() {
		setVisibility(View.VISIBLE);	
	}
	/**
	 * Does nothing until the map is ready. Markers are always added dynamically; only the grouping is
	 * switched on or off, with cluster size clusterSize (30 by default).
	 */
	void updateClustering() {
		if (mGmapView == null) {
			return;
		}

		// Each call builds a new settings object that replaces the map's previous clustering
		// setup.
		ClusteringSettings clusterOptions = new ClusteringSettings();

		clusterOptions.addMarkersDynamically(true);

		if (isClustering) {

			clusterOptions.clusterOptionsProvider(new DemoClusterOptionsProvider(
					getResources()));
			clusterOptions.clusterSize(clusterSize);

		} else
			clusterOptions.enabled(false);

		mGmapView.setClustering(clusterOptions);
	}

	/**
	 * 설명 : 리스트 어뎁터
	 *
	 */
	public class clusterMarkerListAdapter extends BaseAdapter {

		ArrayList<Marker> mTotalMarkerList = new ArrayList<Marker>();

		public void addMarkers(List<Marker> v){

			mTotalMarkerList.addAll(v);
		}
		public void clear(){

			mTotalMarkerList.clear();
		}

		@Override
		public int getCount() {
			return mTotalMarkerList.size();
		}

		@Override
		public Marker getItem(int position) {			
			return mTotalMarkerList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler works from the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {

				convertView = inflate(act, R.layout.cluster_poi_list_item, null);

				holder = new ViewHolder();
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A recycled row clears its title before the new one is set.
				holder.init();
			}

			Marker item = getItem(position);

			holder.tvTitle.setText(item.getTitle());

			return convertView;

		}
		class ViewHolder {
			TextView tvTitle;
			public void init() {
				tvTitle.setText(null);
			}
		}
	}
}
