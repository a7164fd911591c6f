/*
 * Shows place markers on a tile map inside a RelativeLayout, groups nearby places into cluster
 * markers by zoom level, and opens a place's detail screen when a marker, callout or cluster row
 * is tapped. The expected order is init, which inflates the layout, then initMapView, which
 * creates the shared map in m_App.mapManager, registers its listeners, starts location updates and
 * adds the map to the layout. drawPins takes a place list and fills mArrayClusteringMarker with
 * one item per place and mArrayMarker with the markers shown. Marker bitmaps exist only between
 * attach and detach.
 */
package com.mivedor.hotplace.core.maps;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.androidmapsextensions.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStructure;

import app.util.ActionClickListeners;
import app.util.DimensionUtil;
import app.util.GeoPoint;
import util.GpsTracker;
import util.MapMarkerItem;
import app.util.PoiInfo;
import app.util.TileMapView;
import app.util.ViewRecycler;
import app.util.ViewUnbinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SeeonTmapView extends RelativeLayout implements SeeOnMapInterface.SeeOnMapViewInterface, GpsTracker.OnLocationChangeListener {

    /**
     * Plain holder for one place: getId returns pid and getPosition returns latlng, while the
     * other fields are carried as set.
     */
    public static class SeeOnPOI {
        public int pid;
        public String pname;
        public LatLng latlng;
        public String Tag;
        public int bestOrd;

        public int getId() {
            return pid;
        }

        public LatLng getPosition() {
            return latlng;
        }
    }

    /**
     * Indices into imgMarker and the bestOrd values that pick a marker style; 0 to 3 each have
     * their own bitmap and any other bestOrd uses MARKER_DEFAULT. MARKER_MAX is the array length,
     * one more than the last index.
     */
    private static final int MARKER_TABLE = 0;
    private static final int MARKER_GREAT = 1;
    private static final int MARKER_SUPERIOR = 2;
    private static final int MARKER_BEST = 3;
    private static final int MARKER_DEFAULT = 4;
    private static final int MARKER_MAX = 5;

    /**
     * Static, so shared by every instance of this view; initMapView resets it to 0.
     */
    private static int mMarkerID = 0;

    private final int PARENT_LAYOUT_ID = R.id.PARENT_LAYOUT;

    private SupportMapFragment mf;
    private View view;

    /**
     * Set by enableMyLocation; while true, onLocationChange moves the map to each new fix.
     */
    private boolean m_bTrackingMode = false;
    /**
     * Markers actually added to the map by drawPins. A tag of "i" means the single place at index
     * i of mPlaceList, while "i,j,k" means a cluster whose first place, at index i, gave the
     * marker its position and title.
     */
    public ArrayList<MapMarkerItem> mArrayMarker;
    /**
     * One item per place, at the same index as in mPlaceList, whose tag holds that place's pid as
     * text. The tap handlers turn a place index into a pid through this list.
     */
    public ArrayList<MapMarkerItem> mArrayClusteringMarker = new ArrayList<MapMarkerItem>();
    /**
     * Last list passed to drawPins; a zoom change redraws from it, and the tap handlers look up
     * bestOrd in it by place index.
     */
    ArrayList<SeeonStructure.SimplePlace> mPlaceList;

    GpsTracker gps = null;
    private IfCallback m_IfCallback = null;
    private LinearLayout m_ly_MyLocation;
    private Context m_Context;
    private Activity act;
    ArrayList<SeeOnPOI> markerData = new ArrayList<>();
    /**
     * Zoom level of the last redraw; the zoom listener redraws pins only when the reported zoom
     * differs from it.
     */
    float m_zoomLevel = 16;
    /**
     * Written both on the UI thread and on the throttle worker thread, which is why it is
     * volatile.
     */
    public volatile boolean m_bUserTouchDelay = false;
    private LinearLayout btnSearchHere;
    private MyApp m_App = null;

    /**
     * Map center stored by setSearchHereClickListener; initMapView resets both to 0.
     */
    private double BeforecenterLatitude;
    private double BeforecenterLongitude;

    /**
     * Decoded in onAttachedToWindow and recycled and nulled in onDetachedFromWindow, so they exist
     * only while the view is attached. imgPlus marks a cluster and imgPlusOn a tapped cluster.
     */
    private Bitmap imgPlus = null;
    private Bitmap imgPlusOn = null;
    private Bitmap imgArrow = null;
    private Bitmap[] imgMarker = null;

    /**
     * Second argument of the last drawPins call; the zoom redraw passes it again, so a search-here
     * result is not recentered on its first place.
     */
    boolean isSearchHere;

    public SeeonTmapView(Context context) {
        super(context);
    }

    public SeeonTmapView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * A null callback leaves m_IfCallback null, so the my-location button then triggers no data
     * refresh.
     */
    public SeeonTmapView(Context context, IfCallback ifCallback) {
        super(context);
        if ( ifCallback != null )
        {
            m_IfCallback = ifCallback;
        }
    }

    /**
     * Called when the my-location button is tapped while a location is available, after the map
     * has switched to tracking.
     */
    public interface IfCallback {
        void setTMapDataRefresh();
    }

    /**
     * Must run before initMapView, which uses m_App, act and the inflated layout. The layout is
     * inflated into this view itself; if inflation throws, the error is printed and view and mf
     * stay unset.
     */
    public void init(final MyApp myApp, Activity ctx, FragmentManager fm) {

        m_App = myApp;
        m_Context = ctx;
        act = ctx;

        try {
            view = View.inflate(ctx, R.layout.map_layout3, this);
            mf = (SupportMapFragment) fm.findFragmentById(R.id.mapView);
        } catch (InflateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Teardown: unbinds the views under the parent layout and recycles the activity's whole view
     * tree, then requests garbage collection; act must already be set by init.
     */
    public void destroy() {
        free();
        ViewUnbinder.unbind(act, R.id.PARENT_LAYOUT);
        ViewRecycler.recycle(act.getWindow().getDecorView());
        System.gc();
    }

    @Override
    public void setClickable(boolean b) {
        mf.setMenuVisibility(b);
    }

    /**
     * Only requests a garbage collection; nothing is released by hand here.
     */
    public void free() {
        System.gc();
    }

    @Override
    public void setEnabled(boolean isEnable) {

    }

    /**
     * Maps a bestOrd to its decoded bitmap: 2 gives imgMarker[MARKER_SUPERIOR] and 9 gives the
     * default one. It reads imgMarker, which is filled only while the view is attached.
     */
    private Bitmap getMarker(int id) {
        switch (id) {
            case MARKER_TABLE: return imgMarker[MARKER_TABLE];
            case MARKER_GREAT: return imgMarker[MARKER_GREAT];
            case MARKER_SUPERIOR: return imgMarker[MARKER_SUPERIOR];
            case MARKER_BEST: return imgMarker[MARKER_BEST];
            default: return imgMarker[MARKER_DEFAULT];
        }
    }

    @Override
    public void initMapView() {
        new StringBuilder().append("지도 화면 초기화.(").append(m_App.mapManager).append(")");
        m_App.mapManager = new TileMapView(act);
        m_App.mapManager.setLanguage(0);
        m_App.mapManager.setMapType(0);

        // Looked up in the layout inflated by init; later code null-checks it in case the layout
        // lacks it.
        btnSearchHere = (LinearLayout)findViewById(R.id.btnSearchHere);

        m_ly_MyLocation = (LinearLayout) findViewById(R.id.ly_MyLocation);
        // A tap switches the map to tracking the device location, shows the location icon and
        // sight, hides the search-here button and asks the callback to refresh data. With no
        // tracker, or a zero longitude, it shows a message instead.
        m_ly_MyLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                    if ( gps != null && gps.getLocation().getLongitude() != 0 && gps.getLocation().getLongitude() != 0 )
                    {
                        enableMyLocation();
                        m_App.mapManager.setIconVisibility(true);
                        m_App.mapManager.setSightVisible(true);

                        if ( btnSearchHere != null )
                        {
                            btnSearchHere.setVisibility(View.GONE);
                        }

                        if ( m_IfCallback != null )
                        {
                            m_IfCallback.setTMapDataRefresh();
                        }
                    }
                    else
                    {
                        Toast.makeText(act, act.getResources().getString(R.string.str_msg_2), Toast.LENGTH_LONG).show();
                    }

            }
        });

        // The marker's id is parsed as a place index into mArrayClusteringMarker, whose item tag
        // holds the pid that opens the detail screen. For id "3" whose item has tag "1542", the
        // detail for 1542 opens.
        m_App.mapManager.setOnCalloutRightButtonClickListener(new TileMapView.CalloutRightButtonListener() {

            @Override
            public void onCalloutRightButton(MapMarkerItem mapMarkerItem) {
                new StringBuilder().append("markerItem _ ").append(mapMarkerItem.getId());
                ActionClickListeners.placeDetailListener(act,
                        Integer.parseInt(mArrayClusteringMarker.get(Integer.parseInt(mapMarkerItem.getId())).getTag()))
                        .onClick(null);
            }
        });

        m_App.mapManager.setOnClickListenerCallBack(new TileMapView.MapClickListener() {

            // Press-down does nothing but build a string and return false.
            @Override
            public boolean onPressEvent(ArrayList<MapMarkerItem> arrayList, ArrayList<PoiInfo> arrayList1, GeoPoint geoPoint, PointF pointF) {

                if ( arrayList != null && !arrayList.isEmpty() ) {

                    new StringBuilder().append("MainActivity onPressEvent ").append(arrayList.get(0).getId()).append(" ")
                            .append(arrayList.get(0).getPosition().getLatitude()).append(" ")
                            .append(arrayList.get(0).getPosition().getLongitude());
                }

                return false;
            }

            @Override
            public boolean onPressUpEvent(ArrayList<MapMarkerItem> arrayList, ArrayList<PoiInfo> arrayList1, GeoPoint geoPoint, PointF pointF) {

                if ( arrayList != null && !arrayList.isEmpty() ) {

                    for ( MapMarkerItem data : mArrayMarker )
                    {
                        data.setSelected(true);

                        // Clusters get the plain cluster icon; single markers get the rank icon of
                        // their place, found by parsing the marker id as an index into mPlaceList.
                        if ( data.getTag() != null && data.getTag().contains(",") ) {

                            data.setIcon(imgPlus);

                        } else {

                            data.setIcon(getMarker(mPlaceList.get(Integer.parseInt(data.getId())).bestOrd));
                        }
                    }

                    // A tag holding several comma-separated indices marks a cluster
                    if ( arrayList.get(0).getTag() != null && arrayList.get(0).getTag().contains(",") ) {

                        arrayList.get(0).setIcon(imgPlusOn);

                        // For tag "0,4,7" the list shows the items at indices 0, 4 and 7 of
                        // mArrayClusteringMarker in that order, the same order the row handler
                        // below reads tags in.
                        String[] tags = arrayList.get(0).getTag().split(",");
                        final clusterMarkerListAdapter adapter = new clusterMarkerListAdapter();
                        ArrayList<MapMarkerItem> arrayMarkers = new ArrayList<>();

                        for ( String id : tags ) {
                            arrayMarkers.add(mArrayClusteringMarker.get(Integer.parseInt(id)));
                        }

                        adapter.addMarkers(arrayMarkers);

                        LayoutInflater inflater = (LayoutInflater)act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                        View layout = inflater.inflate(R.layout.simple_popup_window ,null);
                        PullToRefreshListView listView = (PullToRefreshListView)layout.findViewById(R.id.ListView);
                        listView.setMode(PullToRefreshBase.Mode.DISABLED);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                // List positions are treated as one ahead of the tag entries, so
                                // one is subtracted and the result is clamped to the tag range.
                                // With three tags, position 1 gives index 0 and position 3 gives
                                // 2, while positions 0 and 5 are clamped to 0 and 2.
                                int idx = i-1;

                                if ( idx < 0 ) idx = 0;
                                else if ( idx >= tags.length ) idx = tags.length -1;

                                MapMarkerItem data = mArrayClusteringMarker.get(Integer.parseInt(tags[idx]));

                                // This tag is the pid text set in drawPins, not a place index.
                                int postition = Integer.parseInt(data.getTag());

                                ActionClickListeners.placeDetailListener(act, postition).onClick(null);

                            }
                        });

                        // The dialog can be cancelled by back or by touching outside. After show,
                        // its window is sized to 220 by 170 dp, offset 90 px on y and shown
                        // without dimming behind it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(act);

                        builder.setCancelable(true);

                        AlertDialog alertDialog = builder.create();
                        alertDialog.setView(layout);
                        alertDialog.setCanceledOnTouchOutside(true);

                        alertDialog.show();

                        alertDialog.getWindow().setLayout(
                                DimensionUtil.dpToPx(act, 220, true),
                                DimensionUtil.dpToPx(act, 170, true));
                        alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                        WindowManager.LayoutParams wmLayoutParams = alertDialog.getWindow().getAttributes();
                        wmLayoutParams.y = 90;

                        alertDialog.getWindow().setAttributes(wmLayoutParams);

                        // The tapped cluster is marked unselected after getting imgPlusOn, while
                        // every other marker stays selected from the reset loop above.
                        arrayList.get(0).setSelected(false);

                    } else {
                        // A single marker gets its rank icon again, looked up by its id as a place
                        // index.
                        arrayList.get(0).setIcon(getMarker(mPlaceList.get(Integer.parseInt(arrayList.get(0).getId())).bestOrd));
                    }

                } else {

                    // The touch point is tested against each marker's bounds in screen pixels. The
                    // first hit opens the detail of the first place in its tag and ends the
                    // handler, and markers with null bounds are skipped.
                    for ( MapMarkerItem data : mArrayMarker )
                    {
                        if ( data.getBounds() != null && data.getBounds().contains((int)pointF.x, (int)pointF.y) )
                        {
                            new StringBuilder().append("선택된 마커 : ").append(data.getTag()).append(", ").append(data.getTitle());
                            // The first index in the tag is parsed, then mapped through
                            // mArrayClusteringMarker to the pid.
                            int postition = Integer.parseInt(mArrayClusteringMarker.get(Integer.parseInt(data.getTag().split(",")[0])).getTag());
                            ActionClickListeners.placeDetailListener(act, postition).onClick(null);
                            return false;
                         }
                    }
                }

                return false;
            }
        });

        // All marker state starts empty for the new map, so an earlier drawPins result is dropped
        // until drawPins runs again.
        markerData = new ArrayList<>();
        mArrayClusteringMarker = new ArrayList<MapMarkerItem>();
        mArrayMarker = new ArrayList<MapMarkerItem>();
        mMarkerID = 0;

        // Starts location updates, or asks for permission and leaves gps null.
        setGps();

        m_App.mapManager.setTMapLogoPosition(TileMapView.LogoPosition.POSITION_BOTTOMRIGHT);

        // Fires when the map is scrolled or zoomed. On the UI thread it sets the location to the
        // new center, hides the location icon and sight, shows search-here, and redraws the pins
        // when the zoom changed since the last redraw.
        m_App.mapManager.setOnEnableScrollWithZoomLevelListener(new TileMapView.ZoomScrollEnableListener() {
            @Override
            public void onEnableScrollWithZoomLevelEvent(final float zoom, final GeoPoint geoPoint) {
                new StringBuilder().append("zoom : ").append(zoom).append(", m_bUserTouchDelay : ").append(m_bUserTouchDelay);

                new StringBuilder().append("Center point : ").append(geoPoint.getLatitude()).append(", ").append(geoPoint.getLongitude());

                // At most one event is handled every 3 seconds. The flag is set here and cleared
                // on the worker thread after the sleep, and events arriving in between are dropped.
                if ( m_bUserTouchDelay ) return;
                m_bUserTouchDelay = true;

                // The UI work is posted first and the worker then sleeps, so the flag stays set
                // for about 3 s from the post, not from when the UI work ends. An interrupt cuts
                // the sleep short and clears the flag early.
                new Thread(() -> {

                        ((Activity)m_Context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                m_App.mapManager.setLocation(geoPoint.getLongitude(), geoPoint.getLatitude());
                                m_App.mapManager.setIconVisibility(false);
                                m_App.mapManager.setSightVisible(false);

                                if ( btnSearchHere.getVisibility() != View.VISIBLE )
                                {
                                    btnSearchHere.setVisibility(View.VISIBLE);
                                }

                                new StringBuilder().append("줌 레벨 확인 : ").append(zoom).append(", ").append(m_zoomLevel);
                                if ( zoom != m_zoomLevel )
                                {
                                    m_zoomLevel = zoom;
                                    // Grouping depends on the zoom level, so a changed zoom
                                    // regroups the same list; before any list was drawn, drawPins
                                    // returns at once.
                                    drawPins(mPlaceList, isSearchHere);
                                }
                            }
                        });

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    m_bUserTouchDelay = false;

                }).start();
            }
        });

        // Cleared here; setSearchHereClickListener stores the center again.
        BeforecenterLatitude = 0.0;
        BeforecenterLongitude = 0.0;

        // The search-here button starts visible on a new map.
        if ( btnSearchHere != null )
        {
            btnSearchHere.setVisibility(View.VISIBLE);
        }

        free();

        // Puts the new map into the mapLayout container, replacing anything there.
        showTmapView();
    }

    /**
     * Replaces every marker on the map with ones for pList, grouped by zoom. Each place is added
     * to mArrayClusteringMarker, then compared in order with the markers already shown. The first
     * one within the zoom's latitude and longitude tolerance absorbs it by appending its index to
     * its tag and taking the cluster icon. A place no marker absorbs gets its own marker whose id
     * and tag are its index. Unless searchhere is true, the map location then moves to the first
     * place.
     */
    public void drawPins(final ArrayList<SeeonStructure.SimplePlace> pList, boolean searchhere) {

        // Null or empty lists and a missing map leave the shown markers and the stored list
        // untouched.
        if ( pList == null ) return;
        if ( pList.size() == 0 ) return;
        if ( m_App.mapManager == null ) return;

        mPlaceList = pList;
        isSearchHere = searchhere;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // Old markers are removed and both lists replaced, so place indices from an earlier call
        // no longer apply.
        getTmapView().clearMarkers();

        mArrayClusteringMarker = new ArrayList<MapMarkerItem>();
        mArrayMarker = new ArrayList<MapMarkerItem>();

        new StringBuilder().append("검색 매장 개수 : ").append(pList.size());
        for (int i = 0; i < pList.size(); i++) {

            new StringBuilder().append("매장 : ").append(pList.get(i).pname);

            builder.include(new LatLng( pList.get(i).lat, pList.get(i).lng));

            MapMarkerItem newItem = new MapMarkerItem();

            GeoPoint tpoint = new GeoPoint(pList.get(i).lat, pList.get(i).lng);
            newItem.setPosition(tpoint);
            newItem.setTitle(pList.get(i).pname);
            // The tap handlers parse this pid text to open a detail screen.
            newItem.setTag(pList.get(i).pid + "");

            mArrayClusteringMarker.add(newItem);

            new StringBuilder().append("마커 개수 : ").append(mArrayMarker.size());
            boolean blnFind = false;

            // 그룹 클러스터링
            switch(String.valueOf(m_App.mapManager.getZoomLevel()))
            {
                // The zoom level is matched as text; levels 10 to 19 have their own tolerances and
                // any other text uses the widest. Tolerances are half-widths in thousandths of a
                // degree around the shown marker: at zoom 10 a place merges when its latitude is
                // within 0.035 and its longitude within 0.060 degrees. For a marker at 37.500,
                // 127.000, a place at 37.520, 127.050 differs by 20 and 50 thousandths and merges.
                case "10" :
                    for (int q = 0; q < mArrayMarker.size(); q++) {
                        // Only the first marker in range takes the place; the loop keeps running
                        // but skips the rest once blnFind is set.
                        if ( blnFind == false ) {
                            MapMarkerItem profileItem = mArrayMarker.get(q);
                            // The products are computed in floating point, so a difference exactly
                            // at the limit may land on either side.
                            if (profileItem.getPosition().getLatitude()*1000 + 35 >= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLatitude()*1000 - 35 <= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 + 60 >= newItem.getPosition().getLongitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 - 60 <= newItem.getPosition().getLongitude()*1000 ) {

                                // Appends this place's index, so a marker tagged "2" that absorbs
                                // place 5 becomes "2,5".
                                String getId = profileItem.getTag();
                                String newId;
                                if (getId != null) {
                                    newId = getId + "," + i;
                                } else {
                                    newId = "" + i;
                                }
                                profileItem.setTag(newId);

                                // The cluster keeps the first place's position and title; only its
                                // tag and icon change.
                                profileItem.setIcon(imgPlus);

                                blnFind = true;
                            }
                        }
                    }
                    break;
                // Zoom 11: within 0.015 degrees of latitude and 0.0175 of longitude.
                case "11":
                    for (int q = 0; q < mArrayMarker.size(); q++) {
                        if ( blnFind == false ) {
                            MapMarkerItem profileItem = mArrayMarker.get(q);
                            if (profileItem.getPosition().getLatitude()*1000 + 15 >= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLatitude()*1000 - 15 <= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 + 17.5 >= newItem.getPosition().getLongitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 - 17.5 <= newItem.getPosition().getLongitude()*1000 ) {

                                String getId = profileItem.getTag();
                                String newId;
                                if (getId != null) {
                                    newId = getId + "," + i;
                                } else {
                                    newId = "" + i;
                                }
                                profileItem.setTag(newId);

                                profileItem.setIcon(imgPlus);

                                blnFind = true;
                            }
                        }
                    }
                    break;
                // Zoom 12: within 0.010 degrees of latitude and 0.0125 of longitude.
                case "12" :
                    for (int q = 0; q < mArrayMarker.size(); q++) {
                        if ( blnFind == false ) {
                            MapMarkerItem profileItem = mArrayMarker.get(q);
                            if (profileItem.getPosition().getLatitude()*1000 + 10 >= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLatitude()*1000 - 10 <= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 + 12.5 >= newItem.getPosition().getLongitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 - 12.5 <= newItem.getPosition().getLongitude()*1000 ) {

                                String getId = profileItem.getTag();
                                String newId;
                                if (getId != null) {
                                    newId = getId + "," + i;
                                } else {
                                    newId = "" + i;
                                }
                                profileItem.setTag(newId);

                                profileItem.setIcon(imgPlus);

                                blnFind = true;
                            }
                        }
                    }
                    break;
                // Zoom 13: within 0.006 degrees of latitude and 0.0085 of longitude.
                case "13" :
                    for (int q = 0; q < mArrayMarker.size(); q++) {
                        if ( blnFind == false ) {
                            MapMarkerItem profileItem = mArrayMarker.get(q);
                            if (profileItem.getPosition().getLatitude()*1000 + 6 >= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLatitude()*1000 - 6 <= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 + 8.5 >= newItem.getPosition().getLongitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 - 8.5 <= newItem.getPosition().getLongitude()*1000 ) {

                                String getId = profileItem.getTag();
                                String newId;
                                if (getId != null) {
                                    newId = getId + "," + i;
                                } else {
                                    newId = "" + i;
                                }
                                profileItem.setTag(newId);

                                profileItem.setIcon(imgPlus);

                                blnFind = true;
                            }
                        }
                    }
                    break;
                // Zoom 14: within 0.0035 degrees of latitude and 0.005 of longitude.
                case "14" :
                    for (int q = 0; q < mArrayMarker.size(); q++) {
                        if ( blnFind == false ) {
                            MapMarkerItem profileItem = mArrayMarker.get(q);
                            if (profileItem.getPosition().getLatitude()*1000 + 3.5 >= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLatitude()*1000 - 3.5 <= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 + 5 >= newItem.getPosition().getLongitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 - 5 <= newItem.getPosition().getLongitude()*1000 ) {

                                String getId = profileItem.getTag();
                                String newId;
                                if (getId != null) {
                                    newId = getId + "," + i;
                                } else {
                                    newId = "" + i;
                                }
                                profileItem.setTag(newId);

                                profileItem.setIcon(imgPlus);

                                blnFind = true;
                            }
                        }
                    }
                    break;
                // Zoom 15: within 0.0015 degrees of latitude and 0.002 of longitude.
                case "15" :
                    for (int q = 0; q < mArrayMarker.size(); q++) {
                        if ( blnFind == false ) {
                            MapMarkerItem profileItem = mArrayMarker.get(q);
                            if (profileItem.getPosition().getLatitude()*1000 + 1.5 >= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLatitude()*1000 - 1.5 <= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 + 2 >= newItem.getPosition().getLongitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 - 2 <= newItem.getPosition().getLongitude()*1000 ) {

                                String getId = profileItem.getTag();
                                String newId;
                                if (getId != null) {
                                    newId = getId + "," + i;
                                } else {
                                    newId = "" + i;
                                }
                                profileItem.setTag(newId);

                                profileItem.setIcon(imgPlus);

                                blnFind = true;
                            }
                        }
                    }
                    break;

                // Zoom 16: within 0.00065 degrees of latitude and 0.00075 of longitude.
                case "16" :
                    for (int q = 0; q < mArrayMarker.size(); q++) {
                        if ( blnFind == false ) {
                            MapMarkerItem profileItem = mArrayMarker.get(q);
                            if (profileItem.getPosition().getLatitude()*1000 + 0.65 >= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLatitude()*1000 - 0.65 <= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 + 0.75 >= newItem.getPosition().getLongitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 - 0.75 <= newItem.getPosition().getLongitude()*1000 ) {

                                String getId = profileItem.getTag();
                                String newId;
                                if (getId != null) {
                                    newId = getId + "," + i;
                                } else {
                                    newId = "" + i;
                                }
                                profileItem.setTag(newId);

                                profileItem.setIcon(imgPlus);

                                blnFind = true;
                            }
                        }
                    }
                    break;
                // Zoom 17: within 0.00035 degrees of latitude and 0.00045 of longitude.
                case "17" :
                    for (int q = 0; q < mArrayMarker.size(); q++) {
                        if ( blnFind == false ) {
                            MapMarkerItem profileItem = mArrayMarker.get(q);
                            if (profileItem.getPosition().getLatitude()*1000 + 0.35 >= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLatitude()*1000 - 0.35 <= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 + 0.45 >= newItem.getPosition().getLongitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 - 0.45 <= newItem.getPosition().getLongitude()*1000 ) {

                                String getId = profileItem.getTag();
                                String newId;
                                if (getId != null) {
                                    newId = getId + "," + i;
                                } else {
                                    newId = "" + i;
                                }
                                profileItem.setTag(newId);

                                profileItem.setIcon(imgPlus);

                                blnFind = true;
                            }
                        }
                    }
                    break;
                // Zoom 18: within 0.0001 degrees of latitude and 0.00015 of longitude.
                case "18" :
                    for (int q = 0; q < mArrayMarker.size(); q++) {
                        if ( blnFind == false ) {
                            MapMarkerItem profileItem = mArrayMarker.get(q);
                            if (profileItem.getPosition().getLatitude()*1000 + 0.1 >= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLatitude()*1000 - 0.1 <= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 + 0.15 >= newItem.getPosition().getLongitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 - 0.15 <= newItem.getPosition().getLongitude()*1000 ) {

                                String getId = profileItem.getTag();
                                String newId;
                                if (getId != null) {
                                    newId = getId + "," + i;
                                } else {
                                    newId = "" + i;
                                }
                                profileItem.setTag(newId);

                                profileItem.setIcon(imgPlus);

                                blnFind = true;
                            }
                        }
                    }
                    break;
                case "19" :
                    for (int q = 0; q < mArrayMarker.size(); q++) {
                        if ( blnFind == false ) {
                            MapMarkerItem profileItem = mArrayMarker.get(q);
                            // At zoom 19 there is no tolerance: places merge when the latitude and
                            // the longitude are exactly equal.
                            if (profileItem.getPosition().getLatitude() == newItem.getPosition().getLatitude() &&
                                    profileItem.getPosition().getLongitude() == newItem.getPosition().getLongitude() ) {

                                String getId = profileItem.getTag();
                                String newId;
                                if (getId != null) {
                                    newId = getId + "," + i;
                                } else {
                                    newId = "" + i;
                                }
                                profileItem.setTag(newId);

                                profileItem.setIcon(imgPlus);

                                blnFind = true;
                            }
                        }
                    }
                    break;
                // Any other zoom text: within 0.050 degrees of latitude and 0.080 of longitude,
                // the widest grouping.
                default:
                    for (int q = 0; q < mArrayMarker.size(); q++) {
                        if ( blnFind == false ) {
                            MapMarkerItem profileItem = mArrayMarker.get(q);
                            if (profileItem.getPosition().getLatitude()*1000 + 50 >= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLatitude()*1000 - 50 <= newItem.getPosition().getLatitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 + 80 >= newItem.getPosition().getLongitude()*1000 &&
                                    profileItem.getPosition().getLongitude()*1000 - 80 <= newItem.getPosition().getLongitude()*1000 ) {

                                String getId = profileItem.getTag();
                                String newId;
                                if (getId != null) {
                                    newId = getId + "," + i;
                                } else {
                                    newId = "" + i;
                                }
                                profileItem.setTag(newId);

                                profileItem.setIcon(imgPlus);

                                blnFind = true;
                            }
                        }
                    }
                    break;
            }

            // A place no marker absorbed starts a new shown marker, built fresh because newItem is
            // already stored in mArrayClusteringMarker with its pid tag.
            if ( blnFind == false ) {
                newItem = new MapMarkerItem();
                newItem.setPosition(tpoint);
                newItem.setTitle(pList.get(i).pname);
                newItem.setSelected(true);
                newItem.setAnchor(0.5f,0.5f);
                newItem.setArrowIcon(imgArrow);
                newItem.setZIndex(2);
                newItem.setIcon(getMarker(pList.get(i).bestOrd));

                // The index i becomes both the map id and the tag, the values the tap handlers
                // parse back as a place index; places absorbed later are appended to this tag.
                final String sID = String.format(Locale.getDefault(), "%d", i);
                newItem.setTag(sID);

                m_App.mapManager.addMarkerItem(sID, newItem);
                mArrayMarker.add(newItem);

            }
            new StringBuilder().append("매장 : ").append(pList.get(i).pname).append(", 처리 완료.");
        }

        // A search-here draw keeps the current view; otherwise the location moves to the first
        // place, passing longitude before latitude.
        if ( !searchhere ) {
            new StringBuilder().append("지도 위치 설정 : ").append(pList.get(0).lat).append(", ").append(pList.get(0).lng);
            m_App.mapManager.setLocation(pList.get(0).lng, pList.get(0).lat);
        }
    }

    /**
     * Returns the map held on the app object, which initMapView replaces.
     */
    public TileMapView getTmapView() {

        return m_App.mapManager;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


        if ( imgPlus == null ) imgPlus = BitmapFactory.decodeResource(getResources(), R.drawable.imap_plus);
        if ( imgPlusOn == null ) imgPlusOn = BitmapFactory.decodeResource(getResources(), R.drawable.imap_plus_on);
        if ( imgArrow == null ) imgArrow = BitmapFactory.decodeResource(getResources(), R.drawable.icon_arrow_w);

        if ( imgMarker == null )
        {
            // Filled in MARKER_* order, so imgMarker[k] holds the drawable getMarkerForItem gives
            // for k.
            imgMarker = new Bitmap[MARKER_MAX];
            imgMarker[MARKER_TABLE] = BitmapFactory.decodeResource(getResources(), getMarkerForItem(MARKER_TABLE));
            imgMarker[MARKER_GREAT] = BitmapFactory.decodeResource(getResources(), getMarkerForItem(MARKER_GREAT));
            imgMarker[MARKER_SUPERIOR] = BitmapFactory.decodeResource(getResources(), getMarkerForItem(MARKER_SUPERIOR));
            imgMarker[MARKER_BEST] = BitmapFactory.decodeResource(getResources(), getMarkerForItem(MARKER_BEST));
            imgMarker[MARKER_DEFAULT] = BitmapFactory.decodeResource(getResources(), getMarkerForItem(MARKER_DEFAULT));
        }
    }

    /**
     * The switch has no cases, so a click passed here has no effect.
     */
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * Lists the places of one tapped cluster in the dialog; each row shows only its item's title,
     * and getItemId gives 0 for every row.
     */
    public class clusterMarkerListAdapter extends BaseAdapter {

        ArrayList<MapMarkerItem> mTotalMarkerList = new ArrayList<MapMarkerItem>();

        public clusterMarkerListAdapter() {

        }

        /**
         * Appends to the current list; clear empties it.
         */
        public void addMarkers(List<MapMarkerItem> markers) {
            mTotalMarkerList.addAll(markers);
        }

        public void clear() {
            mTotalMarkerList.clear();
        }

        @Override
        public int getCount() {
            return mTotalMarkerList.size();
        }

        @Override
        public MapMarkerItem getItem(int position) {
            return mTotalMarkerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            if ( convertView == null) {
                convertView = View.inflate(act, R.layout.cluster_poi_list_item, null);
                holder = new ViewHolder();

                holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.init();
            }

            MapMarkerItem newItem = getItem(position);

            holder.tvTitle.setText(newItem.getTitle());

            return convertView;
        }

        /**
         * Keeps the title view so recycled rows skip findViewById.
         */
        class ViewHolder {

            TextView tvTitle;

            public void init() {
                tvTitle.setText(null);
            }
        }
    }

    /**
     * Each bitmap is recycled and its field nulled. This keeps a later attach from reusing freed
     * bitmaps. The location updates that setGps started end here too; initMapView, which runs
     * before the view is added again, starts them anew.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if ( gps != null ) {
            gps.stop();
            gps = null;
            ((LocationManager) m_Context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
        }

        if ( imgPlus != null ) {

            imgPlus.recycle();
            imgPlus = null;
        }

        if ( imgPlusOn != null ) {

            imgPlusOn.recycle();
            imgPlusOn = null;
        }

        if ( imgArrow != null ) {

            imgArrow.recycle();
            imgArrow = null;
        }

        // All MARKER_MAX entries are set together in onAttachedToWindow, so each one is non-null
        // when recycled here.
        if ( imgMarker != null ) {

            for (int i=0; i<imgMarker.length; i++) {
                imgMarker[i].recycle();
                imgMarker[i] = null;
            }

            imgMarker = null;
        }
    }

    @Override
    public void onLocationChange(Location location) {
        if (m_bTrackingMode) {
            m_App.mapManager.setLocation(location.getLongitude(), location.getLatitude());
            btnSearchHere.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void enableMyLocation() {
        if ( m_App.mapManager == null ) return;

        m_bTrackingMode = true;
        if ( gps != null ) {
            if (m_ly_MyLocation != null) {
                m_ly_MyLocation.setVisibility(View.VISIBLE);
            }

            m_App.mapManager.setLocation(gps.getLocation().getLongitude(), gps.getLocation().getLatitude());
            m_App.mapManager.setTrackingMode(m_bTrackingMode);
        }

    }

    /**
     * Null before permission is granted, and after a detach until setGps runs again.
     */
    public GpsTracker getGPS() {
        return gps;
    }

    /**
     * Receives the GPS provider stream that setGps registers when fine permission is held. Each
     * non-null fix sets the map location whether or not tracking mode is on, and detach removes
     * this listener.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if ( location != null )
            {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                new StringBuilder().append("onLocationChanged() 호출됨 : ").append(latitude).append(", ").append(longitude);
                m_App.mapManager.setLocation(longitude, latitude);
            }
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

    };

    /**
     * Without fine or coarse location permission, this requests both with request code 1 and
     * returns with gps still null. Nothing here retries after the user answers. Once permission is
     * granted, the tracker is created only while none exists (onDetachedFromWindow drops it).
     */
    public void setGps() {
        if ( ContextCompat.checkSelfPermission(
                m_Context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(m_Context,
                Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ) {
        } else {

            String[] PERMISSIONS = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };

            ActivityCompat.requestPermissions(act, PERMISSIONS, 1);
            return;
        }

        if ( gps == null ) {
            gps = new GpsTracker(m_Context);
            // Network updates arrive at most every 5 s or 1 m of movement. With fine permission, a
            // second stream from the GPS provider with the same limits feeds mLocationListener.
            gps.setMinTime(1000*5);
            gps.setMinDistance(1.0f);
            gps.setProvider(LocationManager.NETWORK_PROVIDER);
            gps.start();

            final LocationManager lm = (LocationManager) m_Context.getSystemService(Context.LOCATION_SERVICE);
            if ( ContextCompat.checkSelfPermission(m_Context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED ) {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 1, mLocationListener);
            }

            // The my-location button is shown once a tracker has been created.
            if ( m_ly_MyLocation != null ) {
                m_ly_MyLocation.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the location point and recenters the map on it; callers pass latitude first, while both
     * map calls take longitude first.
     */
    public void setLocationPoint(double lat, double lng) {

        if ( m_App.mapManager == null ) return;

        m_App.mapManager.setLocation(lng, lat);
        m_App.mapManager.moveCenter(lng, lat);
    }

    /**
     * Looks the button up again so the listener goes onto the button in the inflated layout, then
     * stores the map center at the time of the call. Without a map only the listener is set.
     */
    public void setSearchHereClickListener (OnClickListener listener) {

        btnSearchHere = (LinearLayout) findViewById(R.id.btnSearchHere);
        btnSearchHere.setOnClickListener(listener);

        if ( m_App.mapManager == null ) return;

        BeforecenterLatitude = m_App.mapManager.getCenterPoint().getLatitude();
        BeforecenterLongitude = m_App.mapManager.getCenterPoint().getLongitude();
    }

    @Override
    public void setSearchHereVisible (int visible) {
        if ( btnSearchHere != null ) {
            btnSearchHere.setVisibility(visible);
        }
    }

    /**
     * Needs init to have inflated the layout and initMapView to have created the map; removing all
     * children first leaves exactly one map view in the container.
     */
    public void showTmapView(){
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.mapLayout);
        relativeLayout = (RelativeLayout)this.findViewById(R.id.mapLayout);
        if (relativeLayout != null) {
            relativeLayout.removeAllViews();
            relativeLayout.addView(m_App.mapManager);
        }
    }

    /**
     * Drawable for a rank, used when decoding imgMarker: 0 to 3 each have their own, and any other
     * value, such as MARKER_DEFAULT, gives the plain marker.
     */
    public int getMarkerForItem(int nBestNo) {
        switch (nBestNo) {

            case MARKER_TABLE: return R.drawable.imap_best_thetable;
            case MARKER_GREAT: return R.drawable.imap_best_great;
            case MARKER_SUPERIOR: return R.drawable.imap_best_superior;
            case MARKER_BEST: return R.drawable.imap_best_best;
            default: return R.drawable.imap;
        }

    }

    /**
     * Same mapping to the pressed variants: 3 gives imap_best_best_on and 4 or any other value
     * gives imap_on.
     */
    public int getMarkerForOnItem(int nBestNo) {
        switch (nBestNo) {

            case MARKER_TABLE: return R.drawable.imap_best_thetable_on;
            case MARKER_GREAT: return R.drawable.imap_best_great_on;
            case MARKER_SUPERIOR: return R.drawable.imap_best_superior_on;
            case MARKER_BEST: return R.drawable.imap_best_best_on;

            default: return R.drawable.imap_on;
        }
    }
}
