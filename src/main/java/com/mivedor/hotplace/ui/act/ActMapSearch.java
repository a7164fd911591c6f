/*
 * Shows the results of a keyword search as pins on a map and lets the user change their sort
 * order. onCreate reads the keyword, sort code and total count from the launching intent.
 * initViews then builds the header, the map view and the sort menu, and starts the first search.
 * searchPlaces sends a list request through NetworkModule, and netResultListener parses the reply;
 * for a fresh search it clears the map and pins the places through showPlacesOnMap. The request,
 * the sort button label and the result returned by finish all share the one sortOrder field.
 */
package com.mivedor.hotplace.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.maps.SeeOnMapViewV2;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.Packets;
import com.mivedor.hotplace.core.parser.ParsingNetData;

import app.util.ViewUnbinder;
import app.util.ActivityUtil;
import app.util.ApiEndpoints;
import app.util.ViewRecycler;
import app.util.DimensionUtil;

import java.util.ArrayList;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONObject;

public class ActMapSearch extends FragmentActivity {
    public static final String LAT_EXTRA_KEY = "EXTRA_KEY_LAT";
    public static final String LNG_EXTRA_KEY = "EXTRA_KEY_LNG";
    public static final String NEED_PLACE_DETAIL_EXTRA_KEY = "EXTRA_KEY_NEED_PLACE_DETAIL";
    public static final String TAG_EXTRA_KEY = "EXTRA_KEY_TAG";
    public static final String MSG_EXTRA_KEY = "EXTRA_KEY_MSG";
    public static final String PID_EXTRA_KEY = "EXTRA_KEY_PID";
    public static final String PNAME_EXTRA_KEY = "EXTRA_KEY_PNAME";

    private final int parentLayoutId = R.id.PARENT_LAYOUT;
    private Context context = null;
    private MyApp app = null;

    /**
     * Supplies rIdx and rCnt to each list request; it is cleared on every reset search, and rIdx
     * is set to 0 when the sort changes.
     */
    private SeeonStructure.ListProvider listProvider = new SeeonStructure.ListProvider();
    private String keyword = null;
    /**
     * Sort code is "P", "D" or "S" when set from the menu, and "P" when the intent carries none;
     * finish hands it back to the caller.
     */
    private String sortOrder = null;
    /**
     * Comes only from the intent's "totCnt" extra (0 when absent) and is shown in the count label.
     */
    private int totalCount = 0;
    /**
     * Holds the reset flag of the latest request so the listener knows whether to redraw the pins;
     * replies to non-reset requests leave the map as it is.
     */
    private boolean isNewSearch = false;

    private SeeOnMapViewV2 mapView = null;

    private View sortMenuView = null;
    private TextView countView = null;
    private Button sortButton = null;

    @Override
    public void finish() {
        // Every close path (back button, close button, system finish) returns RESULT_OK with the
        // current sort code under "sort", so the caller can keep the user's last choice.
        Intent it = new Intent();
        it.putExtra("sort", this.sortOrder);
        setResult(RESULT_OK, it);
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_search_view);

        this.context = this;
        app = (MyApp) getApplication();
        if (!app.initialized) {
            app.initComponents(context);
        }
        Intent intent = getIntent();
        this.keyword = intent.getStringExtra("keyword");
        this.sortOrder = intent.getStringExtra("sort");
        this.totalCount = intent.getIntExtra("totCnt", 0);
        // The default "P" is the same code the first sort menu entry sets.
        if (this.sortOrder == null) {
            sortOrder = "P";
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        // The map is cleared and destroyed first, and the field is nulled so a late network reply
        // or the delayed camera move sees null and does nothing.
        if (this.mapView != null) {
            this.mapView.initMapView();
            this.mapView.destroy();
            this.mapView = null;
        }

        // Unbinds the views under the parent layout and recycles the whole decor view tree before
        // the activity is torn down.
        ViewUnbinder.unbindViews(this, parentLayoutId);
        View top = getWindow().getDecorView();
        ViewRecycler.recycle(top);
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mapView is always created in initViews during onCreate, so it is set by the time
        // onResume runs.
        mapView.enableMyLocation();
    }

    public void initViews() {

        MyTopTitle topTitle = (MyTopTitle) findViewById(R.id.header);
        topTitle.setTitleName(getString(R.string.search_results));
        topTitle.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Button btnClose = (Button) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View dim = (LinearLayout) findViewById(R.id.layKeyword);
        dim.setVisibility(View.VISIBLE);
        TextView kw = (TextView) findViewById(R.id.tvKeyword);
        kw.setText(keyword);
        this.countView = (TextView) findViewById(R.id.tvCount);
        // For example, a totalCount of 12 shows as " (12)" after the keyword.
        countView.setText(" (" + totalCount + ")");
        RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.mapLayout);
        // The map view is built in code, sized to fill mapLayout, and added to it before
        // showGmapView is called.
        mapView = new SeeOnMapViewV2(this);
        mapView.init(null, this, getSupportFragmentManager());
        mapView.setEnabled(true);
        mapView.setClickable(true);
        mapView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mapView.setBuiltInZoomControls(true);
        mapView.setClickable(true);
        mapLayout.addView(mapView);
        mapView.showGmapView();

        // The first search resets the list and runs without a progress dialog, while sort changes
        // pass true and show one.
        searchPlaces(true, false);

        sortButton = (Button) findViewById(R.id.btnSort);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout mapLayout = (RelativeLayout) findViewById(R.id.mapLayout);
                // The sort menu is created lazily on first use
                if (sortMenuView == null) {
                    sortMenuView = View.inflate(ActMapSearch.this, R.layout.place_sort_menu, null);
                    sortMenuView.findViewById(R.id.btnMenu1).setOnClickListener(sortMenuClickListener);
                    sortMenuView.findViewById(R.id.btnMenu2).setOnClickListener(sortMenuClickListener);
                    sortMenuView.findViewById(R.id.btnMenu3).setOnClickListener(sortMenuClickListener);
                    // Places the menu under the sort button. For example, a button bottom of 80 px
                    // gives a top margin of 40 px; the menu keeps 14 dp from the right edge and
                    // matches the button's width.
                    int top = findViewById(R.id.btnSort).getBottom();
                    int right = DimensionUtil.dpToPx(context, 14, true);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(findViewById(R.id.btnSort).getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    lp.setMargins(0, top / 2, right, 0);
                    sortMenuView.setLayoutParams(lp);
                    mapLayout.addView(sortMenuView);
                    sortMenuView.setVisibility(View.GONE);
                }

                // Each tap on the sort button toggles the menu between shown and gone.
                if (sortMenuView.getVisibility() != View.VISIBLE) {
                    sortMenuView.setVisibility(View.VISIBLE);
                } else {
                    sortMenuView.setVisibility(View.GONE);
                }
            }
        });

        // Sets the button label to match the sort code; any other code keeps the label from the
        // layout.
        if (sortOrder.equals("P")) {
            sortButton.setText(getResources().getString(R.string.txt_place_sort_btn1));
        } else if (sortOrder.equals("D")) {
            sortButton.setText(getResources().getString(R.string.txt_place_sort_btn2));
        } else if (sortOrder.equals("S")) {
            sortButton.setText(getResources().getString(R.string.txt_place_sort_btn3));
        }
    }

    /**
     * Maps the tapped menu entry to its sort code, restarts paging at index 0, hides the menu,
     * copies the entry's text onto the sort button and runs a reset search with a dialog. An
     * unknown id keeps the previous code but still searches again.
     */
    View.OnClickListener sortMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnMenu1:
                    sortOrder = "P";
                    break;

                case R.id.btnMenu2:
                    sortOrder = "D";
                    break;

                case R.id.btnMenu3:
                    sortOrder = "S";
                    break;
            }
            listProvider.rIdx = 0;
            sortMenuView.setVisibility(View.GONE);
            sortButton.setText(((TextView) v).getText());
            searchPlaces(true, true);
        }
    };

    /**
     * A reset clears listProvider and marks the request as a new search. The request carries the
     * keyword, sort code and paging values, with the other arguments left as zero, null or empty.
     * Any exception while building or starting it is only printed, so nothing changes on screen.
     */
    private void searchPlaces(boolean reset, boolean showDialog) {
        if (reset) {
            listProvider.clear();
        }
        try {
            isNewSearch = reset;
            NetworkModule module = new NetworkModule(this, app, ApiEndpoints.LIST, netResultListener);
            module.setRequestPost(false);
            module.setOnDialog(showDialog);
            UrlEncodedFormEntity data = Packets.requestPlaceListPacket(context, listProvider.rIdx, listProvider.rCnt,
                    0, 0, keyword, null, null, 0, sortOrder, "", null);
            module.execute(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    NetworkModule.NetResultListener netResultListener = new NetworkModule.NetResultListener() {
        @Override
        public boolean onNetCancel() {
            return false;
        }

        @Override
        public boolean onNetError(int resultCode, int netState, String msg) {
            return false;
        }

        @Override
        public boolean onNetReceive(int resultCode, SeeonStructure.NetResult resultData, JSONObject jobj) {
            // Replies that arrive after the activity has begun finishing are ignored.
            if (ActivityUtil.isActivityFinished(ActMapSearch.this)) {
                return false;
            }
            ArrayList<SeeonStructure.SimplePlace> listData = ParsingNetData.parsingSimplePlaceListData(jobj);
            JSONObject placeListData = ParsingNetData.getObject(jobj, "placeList");
            int totCnt = ParsingNetData.getInt(placeListData, "totCnt");

            // Only a reset search redraws the map: old pins are cleared, the new ones are added,
            // and then free is called on the map view.
            if (isNewSearch && mapView != null) {
                mapView.initMapView();
                showPlacesOnMap(listData);
                mapView.free();
            }

            return false;
        }
    };

    // Pins at most the first 20 places and fits the camera around them
    private void showPlacesOnMap(ArrayList<SeeonStructure.SimplePlace> listData) {
        // An empty list leaves the map untouched, which matters because LatLngBounds.Builder.build
        // throws when no point was included.
        if (listData.size() > 0) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            // Marker ids are offset from R.id.MARKER_TYPE_STORE by position, so the third place
            // gets that base plus 2; ids are unique within one batch.
            for (int i = 0; i < listData.size() && i < 20; i++) {
                boundsBuilder.include(new LatLng(listData.get(i).lat,
                        listData.get(i).lng));
                if (mapView != null) {
                    mapView.addPin(new SeeOnMapViewV2.SeeOnPOI(
                                    new LatLng(listData.get(i).lat, listData.get(i).lng),
                                    listData.get(i)),
                            R.id.MARKER_TYPE_STORE + i);
                }
            }
            // The bounds are padded by 50 dp so pins at the edge are not clipped.
            final CameraUpdate cameraUpdate = CameraUpdateFactory
                    .newLatLngBounds(boundsBuilder.build(),
                            DimensionUtil.dpToPx(this, 50, true));
            Handler mHandler = new Handler();
            // The camera move runs 100 ms later on the main thread, because newLatLngBounds
            // updates fail before the map has been laid out. Any such failure is caught and
            // printed, and the pins stay where they are.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mapView != null) {
                            mapView.getGmapView().moveCamera(cameraUpdate);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100);
        }
    }
}
