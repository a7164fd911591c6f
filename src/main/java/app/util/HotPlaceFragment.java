/*
 * Lists places for one area in a paged grid, with a map mode, category chips, sort and radius
 * choices, an auto-advancing banner pager and a share link. onCreate reads the arguments and
 * preferences, onCreateView takes the host's area key, and onActivityCreated runs initViews, which
 * wires the views, loads banners and either lists a handed-in area or asks the server for the area
 * near the stored position. List loads go from loadPlaces to loadPlaceList through NetworkModule,
 * while map searches go through a nearest-area request into loadMapBasePlaces; RxJava Singles make
 * the Retrofit calls on io threads and handle replies on the main thread. The area ids and title,
 * categoryFilter, sortType, locationType, mapMode, isHundredMode and isKorea are shared by all of
 * these paths, and each reply that carries an area writes them and passes hpAreaId to the host
 * ActHotPlace.
 */
package app.util;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.parallaxPagerTransformer.ParallaxPagerTransformer;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.helper.SeeonRecentPlacesHelper;
import com.mivedor.hotplace.core.lib.GridViewWithHeaderAndFooter;
import com.mivedor.hotplace.core.maps.NewGoogleGeopoint;
import com.mivedor.hotplace.core.maps.SeeOnMapViewV2;
import com.mivedor.hotplace.core.maps.SeeonLocationManager;
import com.mivedor.hotplace.core.maps.SeeonTmapView;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.Packets;
import com.mivedor.hotplace.core.network.ServerChooser;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.structure.json.core.HpArea;
import com.mivedor.hotplace.structure.json.core.SubHpArea;
import com.mivedor.hotplace.structure.json.core.banner;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.banners.res_banners;
import com.mivedor.hotplace.structure.json.function.hp_area.res_hpArea;
import com.mivedor.hotplace.ui.act.ActAlarmCenter;
import com.mivedor.hotplace.ui.act.ActHotPlace;
import com.mivedor.hotplace.ui.act.ActSearchPlaceByArea;
import com.mivedor.hotplace.ui.act.ChooseSortActivity;
import com.mivedor.hotplace.ui.act.HpShareActivity;
import com.mivedor.hotplace.ui.act.SearchAreaActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import util.GpsTracker;

/**
 * Serves as a page of the host's tabs and as the callback target of both map views. isKorea
 * decides which of SeeonTmapView and SeeOnMapViewV2 is created and fed. The host must be an
 * ActHotPlace, since many paths cast getActivity() to it.
 */
public class HotPlaceFragment extends BaseFragment
        implements ActHotPlace.TabSelectListener, SeeOnMapViewV2.IfCallback, SeeonTmapView.IfCallback {

    private static final String TAG = "FrHotPlace";

    /**
     * Argument key for the area title; newInstanceWithArea and setHpArea write it and onCreate
     * reads it into hpAreaTitle.
     */
    public static final String HP_AREA_NM_KEY = "hpAreaNm";

    /**
     * setLocationMode stores these straight into locationType, so they also act as radius indexes
     * for getSearchDistance: MODE_NEAR (1) gives 300 and MODE_AREA (2) gives 500, while MODE_NONE
     * (0) is used here only as the position argument in getInstance.
     */
    public static final int MODE_NONE = 0, MODE_NEAR = 1, MODE_AREA = 2;

    /**
     * Server category codes; applyCategoryFilter maps the chips to them out of order: cate1 to
     * "3", cate2 to "1", cate3 to "2", cate4 to "4", cate5 to "6" and cate6 to "5".
     */
    private static final String CATE_CODE_1 = "1", CATE_CODE_2 = "2", CATE_CODE_3 = "3", CATE_CODE_4 = "4", CATE_CODE_5 = "5", CATE_CODE_6 = "6";

    public static final String ARG_POSITION = "position";
    public static final String ARG_HP_AREA = "hpArea";
    /**
     * Single shared instance: once it is set, both factories return it as it is, so their
     * arguments apply only to the first creation.
     */
    public static HotPlaceFragment instance;
    private MyApp app = null;
    private Context context = null;
    private RequestManager glideManager = null;
    private NetworkModule networkModule = null;
    private NewGoogleGeopoint locator = null;
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor prefsEditor = null;
    /**
     * Paging counters: rIdx is the offset sent with the next list request, lastCnt the size of the
     * last reply, and the scroll listener compares lastCnt with rCnt to decide whether to ask for
     * another page.
     */
    private SeeonStructure.ListProvider listProvider = new SeeonStructure.ListProvider();
    private ArrayList<banner> banners;
    private ViewPager bannerPager;
    /**
     * Bound to the looper of the thread that constructs the fragment; the map setup task from
     * createMapReadyTask is posted and re-posted on it.
     */
    private Handler handler = new Handler();
    /**
     * Subscription of the banner auto-advance; a new interval disposes the previous one in
     * onSubscribe, and onDestroyView disposes it so the timer stops with the view.
     */
    private Disposable bannerTimer = null;

    /**
     * Drawables for the selected and unselected banner indicator dots.
     */
    public int circleOnRes = R.drawable.tutorial_circle_on;
    public int circleOffRes = R.drawable.tutorial_circle_off;

    // UI
    private RelativeLayout bannerLayout, centerProgress, mapContainer;
    private LinearLayout pageIndicator;
    private RelativeLayout sortLayout;
    private ImageView alarmIcon, scrollTopButton;
    private TextView alarmCount, sortLabel, searchAreaLabel, areaLabel, emptyText, allCategory, cate1, cate2, cate3, cate4, cate5, cate6;
    private View recentHeaderView, rootView;
    private GridViewWithHeaderAndFooter gridView;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private PlaceListAdapter2 placeAdapter;

    // Map
    private SeeOnMapViewV2 googleMapView;
    private SeeonTmapView tmapView;
    private SeeonRecentPlacesHelper recentPlacesHelper;

    // Animation
    private TranslateAnimation slideInAnim, slideOutAnim;
    private AlphaAnimation fadeInAnim;

    // State
    private SeeonStructure.AreaInfo areaInfo = null;
    private String hpAreaTitle = null;
    private String areaCategoryLabel = null;
    private String categoryFilter = null;
    private String extraFilter = null;

    /**
     * Area id from the host's area key, kept as text. Its presence stops initViews from asking for
     * the nearby area, and initViews then parses it into hpAreaId, which throws
     * NumberFormatException on non-numeric text.
     */
    private String hpAreaIdArg = null;

    /**
     * Parent of hpAreaId; the two are sent together in share links, area picker extras and
     * HpAreaInfo snapshots.
     */
    private int upHpAreaId;
    /**
     * 0 means no area chosen yet; the loaders then take the host's getHpAreaId before building a
     * request.
     */
    private int hpAreaId = 0;
    /**
     * Index into getSortCode and the sort label; the default 1 maps to "P", and 0 maps to "D", the
     * distance sort that loadPlaces treats specially.
     */
    private int sortType = 1;
    /**
     * First visible grid position from the previous scroll callback; comparing it with the new one
     * tells the scroll direction for hiding and showing the header.
     */
    private int lastFirstVisible = 2;
    private int locationType = -1; // -1 none, 0 100, 1 300, 2 500, 3 3000, 4 5000

    /**
     * Centre of the area from the last area-info reply; showPinsOnMap centres the map there when
     * the GPS point does not apply.
     */
    private LatLng lastLatLng;

    /**
     * Copied from the reload flag of the latest request; reply handlers read it to decide whether
     * to replace the adapter before adding places.
     */
    private boolean resetList = false;
    /**
     * True while a further page is being requested; the scroll listener starts no new page request
     * while it is set, and the page request clears it on error, cancel, reply and exception.
     */
    private boolean loadingPage = false;
    /**
     * True while no header animation runs; set false at an animation's start and true at its end
     * so a new one is not started over a running one.
     */
    private boolean headerAnimating = true;
    /**
     * When false, animateMapToggle swaps list and map at once without sliding; onCreate builds the
     * slide and fade animations only when it is true.
     */
    private boolean animationsEnabled = true;
    /**
     * One entry per chip, cate1 to cate6; the click handler counts it with countChecked so the
     * last checked chip cannot be cleared, and selecting "All" resets it.
     */
    private boolean[] categoryChecked = {false, false, false, false, false, false};
    /**
     * True while the map is shown; animateMapToggle sets it, and loaders read it to choose the map
     * packet and to draw pins.
     */
    private boolean mapMode = false;
    /**
     * Hundred mode: loaders pass it into the request and set the area label to a fixed text
     * instead of the area title.
     */
    public boolean isHundredMode = false;
    boolean firstLoad = true;

    private AlertDialog.Builder locationDialogBuilder;
    /**
     * Last value of the stored location consent, read in checkLocationPermission.
     */
    private boolean locationChecked;
    /**
     * Picks between the two map views; onCreate sets it from the device locale's country "KR", and
     * area and geocoder replies may change it later.
     */
    private boolean isKorea = true;

    /**
     * Header bar that the scroll listener slides out and back in.
     */
    private LinearLayout headerLayout = null;

    private static ArrayList<SeeonStructure.TodayMenu> todayMenus;

    /**
     * Only the first call creates the fragment and stores position in its arguments; any later
     * call returns the existing instance without touching them, whatever position is passed.
     */
    public static HotPlaceFragment newInstance(int position) {

        if (instance == null) {
            instance = new HotPlaceFragment();
        } else {
            return instance;
        }

        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Same rule as newInstance: the area id and title reach the arguments only when this call
     * creates the instance; for an existing instance setHpArea is the method that changes the
     * area.
     */
    public static HotPlaceFragment newInstanceWithArea(int position, int hpAreaId, String hpAreaNm) {

        if (instance == null) {
            instance = new HotPlaceFragment();
        } else {
            return instance;
        }

        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        args.putInt(ARG_HP_AREA, hpAreaId);
        args.putString(HP_AREA_NM_KEY, hpAreaNm);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Creates the instance with position MODE_NONE on first use, so the result is never null.
     */
    public static HotPlaceFragment getInstance() {
        if (instance == null) {
            HotPlaceFragment.newInstance(MODE_NONE);
        }
        return instance;
    }

    public static Boolean isInstanceCreated() {
       return instance == null? false: true;
    }

    public static ArrayList<SeeonStructure.TodayMenu> getTodayMenus() {
        return todayMenus;
    }

    /**
     * The locale sets the starting map region and the arguments the starting area; when
     * newInstance created the fragment, the area keys are absent, so getInt gives 0 and getString
     * gives null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        this.isKorea = country.equals("KR");

        this.glideManager = Glide.with(this.context);

        this.hpAreaId = getArguments().getInt(ARG_HP_AREA);
        this.hpAreaTitle = getArguments().getString(HP_AREA_NM_KEY);
        this.areaCategoryLabel = context.getResources().getString(R.string.area_cate_0);

        // Same preference file the host reads; it holds the location consent flag under
        // ActHotPlace.PREF_KEY_LOC_ALLOWED, and every change through prefsEditor is committed at
        // once.
        prefs = getActivity().getSharedPreferences("ActAppInit",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        ImageOptionsFactory.initOptions(getActivity());

        // Opens the recent places helper before any view needs it; repeated calls keep the first
        // helper.
        initRecentPlacesHelper();

        if (this.animationsEnabled) {

            // slideInAnim moves a view from its place up by its own full height; animateMapToggle
            // plays it on the map container when returning to the list.
            this.slideInAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f);
            this.slideInAnim.setDuration(400);

            // slideOutAnim moves a view from one full height above down into place;
            // animateMapToggle plays it on the map container when the map opens.
            this.slideOutAnim = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            this.slideOutAnim.setDuration(400);

            // Fade for the grid as it returns after the map; it is built only when animations are
            // enabled.
            this.fadeInAnim = new AlphaAnimation(0.0f, 1.0f);
            this.fadeInAnim.setDuration(200);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; rootView is the tree that initViews later searches for every
        // view.
        rootView = View.inflate(getActivity(), R.layout.fragment_hotplace, null);

        // The host supplies the app object, and its area key and title, when not null, replace
        // what the arguments gave.
        ActHotPlace parentActivity = (ActHotPlace) getActivity();
        if (parentActivity != null) {
            MyApp parentApp = parentActivity.app;
            if (parentApp != null) {
                this.app = parentApp;
            }

            // Falls back to the application object when the host has no app set.
            if (this.app == null) {
                this.app = (MyApp) getActivity().getApplication();
            }

            String hpAreaIdStr = parentActivity.m_sHpAreaKey;
            if (hpAreaIdStr != null) {
                this.hpAreaIdArg = hpAreaIdStr;
            }

            String hpAreaNm = parentActivity.m_sHpAreatitle;
            if (hpAreaNm != null) {
                this.hpAreaTitle = hpAreaNm;
            }
        }

        // With fine location already granted, a position lookup starts at once without the
        // locator's dialog, and its result goes through searchByCoordinate to reload the list for
        // the nearest area. Without the permission nothing is asked here.
        if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            requestCurrentLocation(true, false);
        }

        return rootView;
    }

    /**
     * Asks for location permission; a grant stores consent, loads the nearby area and turns on the
     * 500 radius through setLocationMode(MODE_AREA).
     */
    View.OnClickListener locationClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            requestLocationPermission();
        }
    };

    /**
     * Opens the area picker with request code 0, which onActivityResult handles as an area choice;
     * the current parent and area ids go along as extras.
     */
    View.OnClickListener searchAreaClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(getActivity(), ActSearchPlaceByArea.class);
            intent.putExtra(ActSearchPlaceByArea.EXTRA_USE_BEST_KEY, "Y");
            intent.putExtra(ActHotPlace.EXTRA_UP_HPAREA_ID, HotPlaceFragment.this.upHpAreaId);
            intent.putExtra(ActHotPlace.KEY_HPAREA_ID, HotPlaceFragment.this.hpAreaId);
            startActivityForResult(intent, 0);
        }
    };

    /**
     * Needs stored location consent first; without it the consent dialog is shown and the mode
     * stays as it is.
     */
    View.OnClickListener mapToggleClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (prefs.getBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, false) == false) {
                HotPlaceFragment.this.showLocationDialog();

                return;
            }

            // Returns early when AppUtils.isClickAllowed refuses the click, leaving mode and views
            // unchanged.
            if (!AppUtils.isClickAllowed()) {
                return;
            }

            // The new mode comes from what is on screen: a visible grid means the map is being
            // opened, any other grid state means the list is coming back.
            HotPlaceFragment.this.mapMode = HotPlaceFragment.this.gridView.getVisibility() == View.VISIBLE;
            HotPlaceFragment.this.animateMapToggle(HotPlaceFragment.this.mapMode);

            ImageView toggleIcon = rootView.findViewById(R.id.imgMap);

            // Opening the map hides banner and sort bar and requests area info, whose reply loads
            // places at the area centre; returning to the list restores both bars and reloads the
            // first page with a dialog.
            if (mapMode) {
                HotPlaceFragment.this.bannerLayout.setVisibility(View.GONE);
                HotPlaceFragment.this.sortLayout.setVisibility(View.GONE);

                toggleIcon.setBackgroundResource(R.drawable.ic_return);

                loadPlacesByArea(HotPlaceFragment.this.hpAreaId);

            } else {

                HotPlaceFragment.this.bannerLayout.setVisibility(View.VISIBLE);
                HotPlaceFragment.this.sortLayout.setVisibility(View.VISIBLE);

                toggleIcon.setBackgroundResource(R.drawable.ic_map);

                loadPlaces(true, true, null, true, HotPlaceFragment.this.isHundredMode);
            }
        }
    };

    /**
     * Keeps at least one category active. "All" only selects itself here, and applyCategoryFilter
     * then clears the chips; an unselected chip selects itself and unselects "All", and a selected
     * chip is cleared only while another one is checked in categoryChecked.
     */
    View.OnClickListener categoryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.tv_cate_all:

                    if (!v.isSelected()) {
                        v.setSelected(true);
                    }
                    break;

                case R.id.tv_cate1:
                    if (!v.isSelected()) {
                        v.setSelected(true);
                        allCategory.setSelected(false);
                        categoryChecked[0] = true;
                    } else {
                        // Example: with only cate2 checked the count is 1, so tapping cate2 again
                        // shows the message and leaves it selected.
                        if (countChecked(categoryChecked) > 1) {
                            v.setSelected(false);
                            categoryChecked[0] = false;
                        } else {
                            Toast.makeText(HotPlaceFragment.this.getActivity(), context.getResources().getString(R.string.cate_check_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case R.id.tv_cate2:

                    if (!v.isSelected()) {
                        v.setSelected(true);
                        allCategory.setSelected(false);
                        categoryChecked[1] = true;
                    } else {
                        if (countChecked(categoryChecked) > 1) {
                            v.setSelected(false);
                            categoryChecked[1] = false;
                        } else {
                            Toast.makeText(HotPlaceFragment.this.getActivity(), context.getResources().getString(R.string.cate_check_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case R.id.tv_cate3:
                    if (!v.isSelected()) {
                        v.setSelected(true);
                        allCategory.setSelected(false);
                        categoryChecked[2] = true;
                    } else {
                        if (countChecked(categoryChecked) > 1) {
                            v.setSelected(false);
                            categoryChecked[2] = false;
                        } else {
                            Toast.makeText(HotPlaceFragment.this.getActivity(), context.getResources().getString(R.string.cate_check_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case R.id.tv_cate4:
                    if (!v.isSelected()) {
                        v.setSelected(true);
                        allCategory.setSelected(false);
                        categoryChecked[3] = true;
                    } else {
                        if (countChecked(categoryChecked) > 1) {
                            v.setSelected(false);
                            categoryChecked[3] = false;
                        } else {
                            Toast.makeText(HotPlaceFragment.this.getActivity(), context.getResources().getString(R.string.cate_check_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case R.id.tv_cate5:
                    if (!v.isSelected()) {
                        v.setSelected(true);
                        allCategory.setSelected(false);
                        categoryChecked[4] = true;
                    } else {
                        if (countChecked(categoryChecked) > 1) {
                            v.setSelected(false);
                            categoryChecked[4] = false;
                        } else {
                            Toast.makeText(HotPlaceFragment.this.getActivity(), context.getResources().getString(R.string.cate_check_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                case R.id.tv_cate6:
                    if (!v.isSelected()) {
                        v.setSelected(true);
                        allCategory.setSelected(false);
                        categoryChecked[5] = true;
                    } else {
                        if (countChecked(categoryChecked) > 1) {
                            v.setSelected(false);
                            categoryChecked[5] = false;
                        } else {
                            Toast.makeText(HotPlaceFragment.this.getActivity(), context.getResources().getString(R.string.cate_check_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }

            // Runs after every tap, including a refused one, so each tap rebuilds the filter and
            // reloads.
            applyCategoryFilter(true, false);
        }
    };

    /**
     * Receives the answer to the location icon's permission request; a denial clears consent and
     * lists the denied permissions in a toast.
     */
    PermissionListener locationPermission = new PermissionListener() {

        @Override
        public void onPermissionGranted() {

            if (HotPlaceFragment.this.prefsEditor != null) {
                HotPlaceFragment.this.prefsEditor.putBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, true).commit();
            }

            // Leaving hundred mode first makes both loads below request normal places.
            HotPlaceFragment.this.isHundredMode = false;

            // Both calls start loads: loadHpArea ends in loadPlaces for the nearby area, and
            // setLocationMode sets locationType 2, a 500 radius, and reloads at once.
            loadHpArea();

            setLocationMode(MODE_AREA);
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

            if (HotPlaceFragment.this.prefsEditor != null) {
                HotPlaceFragment.this.prefsEditor.putBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, false).commit();
            }

            Toast.makeText(HotPlaceFragment.this.getActivity(),
                    HotPlaceFragment.this.getString(R.string.permission_denied) + "\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Used by checkLocationPermission; a grant starts a position lookup with the locator's dialog
     * shown, and its result reloads for the nearest area.
     */
    PermissionListener locationPermissionAgain = new PermissionListener() {

        @Override
        public void onPermissionGranted() {

            if (HotPlaceFragment.this.prefsEditor != null) {
                HotPlaceFragment.this.prefsEditor.putBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, true).commit();
            }

            requestCurrentLocation(true, true);
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

            if (HotPlaceFragment.this.prefsEditor != null) {
                HotPlaceFragment.this.prefsEditor.putBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, false).commit();
            }

            Toast.makeText(HotPlaceFragment.this.getActivity(),
                    HotPlaceFragment.this.getString(R.string.permission_denied) + "\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The share screen receives the link from getShareUrl and whether a radius is on.
     */
    View.OnClickListener shareClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(HotPlaceFragment.this.getContext(), HpShareActivity.class);
            intent.putExtra(HpShareActivity.EXTRA_SHARE_URL, HotPlaceFragment.this.getShareUrl());
            intent.putExtra("LOCATION_ON", HotPlaceFragment.this.locationType != -1);
            HotPlaceFragment.this.getActivity().startActivity(intent);
            HotPlaceFragment.this.getActivity().overridePendingTransition(R.anim.animation_enter_activity, R.anim.hold);
        }
    };

    /**
     * Started from the host activity, so the result goes to the host under REQUEST_PUSH_DETAIL
     * rather than to this fragment.
     */
    View.OnClickListener alarmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(HotPlaceFragment.this.getContext(), ActAlarmCenter.class);
            HotPlaceFragment.this.getActivity().startActivityForResult(intent, ActHotPlace.REQUEST_PUSH_DETAIL);
        }
    };

    /**
     * Started from the host, so the chosen sort returns to the host under REQUEST_SORT; the
     * current sort and whether a radius is on are passed in.
     */
    View.OnClickListener sortClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent(HotPlaceFragment.this.getContext(), ChooseSortActivity.class);
            intent.putExtra(ChooseSortActivity.EXTRA_SORT_TYPE, sortType);
            intent.putExtra(ChooseSortActivity.EXTRA_LOCATION_ON, locationType != -1);
            HotPlaceFragment.this.getActivity().startActivityForResult(intent, ActHotPlace.REQUEST_SORT);
            HotPlaceFragment.this.getActivity().overridePendingTransition(R.anim.animation_enter_activity, R.anim.hold);
        }
    };

    /**
     * The radius picker opens only from the grant handler of this permission check.
     */
    View.OnClickListener tedPermissionClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            TedPermission.with(context)
                    .setPermissionListener(searchAreaPermission)
                    .setRationaleMessage(getString(R.string.need_permission_location))
                    .setDeniedMessage(getString(R.string.denied_message))
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .check();
        }
    };

    /**
     * On grant the radius picker opens with the current locationType and returns to the host under
     * REQUEST_SEARCH_AREA; on denial consent is cleared and a toast lists the denied permissions.
     */
    PermissionListener searchAreaPermission = new PermissionListener() {

        @Override
        public void onPermissionGranted() {

            if (HotPlaceFragment.this.prefsEditor != null) {
                HotPlaceFragment.this.prefsEditor.putBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, true).commit();
            }

            Intent intent = new Intent(HotPlaceFragment.this.getContext(), SearchAreaActivity.class);
            intent.putExtra(SearchAreaActivity.EXTRA_SEARCH_AREA, locationType);
            HotPlaceFragment.this.getActivity().startActivityForResult(intent, ActHotPlace.REQUEST_SEARCH_AREA);
            HotPlaceFragment.this.getActivity().overridePendingTransition(R.anim.animation_enter_activity, R.anim.hold);
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {

            if (HotPlaceFragment.this.prefsEditor != null) {
                HotPlaceFragment.this.prefsEditor.putBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, false).commit();
            }

            Toast.makeText(HotPlaceFragment.this.getActivity(),
                    HotPlaceFragment.this.getString(R.string.permission_denied) + "\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Copies the current parent id, area id and title into a new HpAreaInfo; later changes to the
     * fields here do not reach it.
     */
    public SeeonStructure.HpAreaInfo getHpAreaInfo() {

        SeeonStructure.HpAreaInfo hpAreaInfo = new SeeonStructure.HpAreaInfo();
        hpAreaInfo.upHpAreaId = this.upHpAreaId;
        hpAreaInfo.hpAreaId = this.hpAreaId;
        hpAreaInfo.hpAreaTitle = this.hpAreaTitle;

        return hpAreaInfo;
    }

    /**
     * Builds the link for the current view. Example outside hundred mode: filter "3,1", sortType
     * 1, no radius, parent 10 and area 12 give domain +
     * "taste?&hpSchCate=3,1&sort=P&upHpAreaId=10&hpAreaId=12"; hpSchCate is present even when the
     * filter is empty.
     */
    public String getShareUrl() {

        String domain = ServerChooser.getServer(this.context).getDomain(true);
        // Hundred mode leaves out filter, sort and radius and sends only both ids and the mode
        // name.
        if (isHundredMode) {
            return String.format(domain + "taste?upHpAreaId=%s&hpAreaId=%s&confirmedType=%s", upHpAreaId, hpAreaId, "hundred");
        }

        String shareUrl = domain + "taste?";
        if (categoryFilter != null && categoryFilter.length() > 0) {
            shareUrl += "&hpSchCate=" + categoryFilter;
        } else {
            shareUrl += "&hpSchCate=";
        }

        String sortCode = getSortCode();
        if (sortCode != null && sortCode.length() > 0) {
            shareUrl += "&sort=" + sortCode;
        }

        // With a radius the link carries the stored position and distance instead of the area ids.
        int distance = getSearchDistance();
        if (distance > 0) {
            shareUrl += "&lat=" + SeeonLocationManager.getLat(getContext())
                    + "&lng=" + SeeonLocationManager.getLng(getContext())
                    + "&dist=" + distance;
        } else {
            shareUrl += "&upHpAreaId=" + upHpAreaId + "&hpAreaId=" + hpAreaId;
        }

        return shareUrl;
    }

    /**
     * Fetches area info for the given id: the Retrofit interface is made on a computation thread,
     * the call runs on io through requestAreaInfoSingle and the reply is handled on the main
     * thread. Errors are only printed, so a failed call loads nothing.
     */
    public void loadPlacesByArea(int hpAreaId) {

        try {
            Single.just(APIClient.getClient(this.app.getBaseUrl()).create(APIInterface.class))
                    .subscribeOn(Schedulers.computation())
                    .flatMap((APIInterface api) -> requestAreaInfoSingle(hpAreaId, api))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((JsonObject res) -> {
                        handleAreaInfoResponse(res);
                    }, (Throwable t) -> {
                        logRequestError(t);
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same thread layout as loadPlacesByArea; a failure shows the server's message through
     * showErrorMessage and the pager stays empty.
     */
    void loadBanners() {

        try {
            Single.just(APIClient.getClient(this.app.getBaseUrl()).create(APIInterface.class))
                    .subscribeOn(Schedulers.computation())
                    .flatMap((APIInterface api) -> requestBannersSingle(api))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((res_banners res) -> {
                        handleBannerResponse(res);
                    }, (Throwable t) -> {
                        showErrorMessage(t);
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds categoryFilter from the chip states and, with refresh set, reloads. location
     * decides how a reload in map mode works: true reloads the area by id, false searches the
     * corners of the visible map.
     */
    public void applyCategoryFilter(boolean refresh, boolean location) {

        if (allCategory.isSelected()) {
            this.categoryChecked = new boolean[]{false, false, false, false, false, false};
            cate1.setSelected(false);
            cate2.setSelected(false);
            cate3.setSelected(false);
            cate4.setSelected(false);
            cate5.setSelected(false);
            cate6.setSelected(false);
        }
        // Starts from the empty string, which is what remains when "All" is selected; chips are
        // joined in a fixed order with commas. Example: cate1 and cate3 selected give "3,2".
        this.categoryFilter = "";

        if (cate1.isSelected()) {
            if (this.categoryFilter.length() > 0) {
                this.categoryFilter += ",";
            }
            this.categoryFilter += CATE_CODE_3;
        }

        if (cate2.isSelected()) {
            if (this.categoryFilter.length() > 0) {
                this.categoryFilter += ",";
            }
            this.categoryFilter += CATE_CODE_1;
        }

        if (cate3.isSelected()) {
            if (this.categoryFilter.length() > 0) {
                this.categoryFilter += ",";
            }
            this.categoryFilter += CATE_CODE_2;
        }

        if (cate4.isSelected()) {
            if (this.categoryFilter.length() > 0) {
                this.categoryFilter += ",";
            }
            this.categoryFilter += CATE_CODE_4;
        }

        if (cate5.isSelected()) {
            if (this.categoryFilter.length() > 0) {
                this.categoryFilter += ",";
            }
            this.categoryFilter += CATE_CODE_6;
        }

        if (cate6.isSelected()) {
            if (this.categoryFilter.length() > 0) {
                this.categoryFilter += ",";
            }
            this.categoryFilter += CATE_CODE_5;
        }

        if (refresh) {

            if (mapMode) {

                if (location) {
                    loadPlacesByArea(this.hpAreaId);
                } else {
                    // Corner points come from tmapView in this order: centre, left-top, the point
                    // with the top latitude and right longitude, the point with the bottom
                    // latitude and left longitude, then right-bottom. tmapView is created only
                    // when isKorea is true in initMapViews.
                    searchPlacesInBounds(
                            new LatLng(tmapView.getTmapView().getCenterPoint().getLatitude(),
                                    tmapView.getTmapView().getCenterPoint().getLongitude()),
                            new LatLng(tmapView.getTmapView().getLeftTopPoint().getLatitude(),
                                    tmapView.getTmapView().getLeftTopPoint().getLongitude()),
                            new LatLng(tmapView.getTmapView().getLeftTopPoint().getLatitude(),
                                    tmapView.getTmapView().getRightBottomPoint().getLongitude()),
                            new LatLng(tmapView.getTmapView().getRightBottomPoint().getLatitude(),
                                    tmapView.getTmapView().getLeftTopPoint().getLongitude()),
                            new LatLng(tmapView.getTmapView().getRightBottomPoint().getLatitude(),
                                    tmapView.getTmapView().getRightBottomPoint().getLongitude()),
                            true);
                }
            } else {
                // In list mode a filter change reloads the first page with a dialog.
                loadPlaces(true, true, null, true, this.isHundredMode);
            }
        }
    }

    /**
     * The nearest-area request is built from latLng; latLng and searchHere then reach the response
     * handler, which passes them to loadPlaceList. With no try block here, an exception while
     * building the client propagates to the caller.
     */
    public void searchByCoordinate(LatLng latLng, boolean searchHere) {

        Single.just(APIClient.getClient(this.app.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap((APIInterface api) -> requestNearestAreaSingle(api, latLng))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((JsonObject res) -> {
                    handleNearestAreaResponse(latLng, searchHere, res);
                }, (Throwable t) -> {
                    logNearestAreaError(t);
                });
    }

    /**
     * Sends the nearest-area request for the stored location. The five corner points are passed
     * through the handler to loadMapBasePlaces.
     */
    public void searchPlacesInBounds(LatLng centerLatLng, LatLng ltLatLng, LatLng rbLatLng, LatLng lbLatLng, LatLng rtLatLng, boolean searchHere) {

        Single.just(APIClient.getClient(this.app.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap((APIInterface api) -> requestNearestAreaForSearch(api))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((JsonObject res) -> {
                    handleSearchAreaResponse(centerLatLng, ltLatLng, rbLatLng, lbLatLng, rtLatLng, searchHere, res);
                }, (Throwable t) -> {
                    logSearchAreaError(t);
                });
    }

    /**
     * Loads the places inside the map corners. reload resets the offset and, when the grid has
     * child views, replaces the adapter; the reply's places are moved apart, pinned on the map,
     * and the page counters advance by their number.
     */
    public void loadMapBasePlaces(
            boolean reload,
            boolean showLoading,
            LatLng centerLatLng,
            LatLng ltLatLng,
            LatLng rbLatLng,
            LatLng lbLatLng,
            LatLng rtLatLng,
            boolean isMark,
            boolean searchHere,
            boolean isHundred) {

        try {
            resetList = reload;
            if (reload) {
                this.listProvider.rIdx = 0;
            }
            // The listener runs after execute returns; each path checks that the activity is still
            // valid before touching views.
            networkModule = new NetworkModule(getActivity(), this.app, ApiEndpoints.MAP, new NetworkModule.NetResultListener() {

                @Override
                public boolean onNetError(int command, int requestId, String errMsg) {

                    if (!ActivityUtil.isInvalid(getActivity())) {
                        refreshListState();
                    }

                    return false;
                }

                @Override
                public boolean onNetCancel() {

                    if (!ActivityUtil.isInvalid(getActivity())) {
                        refreshListState();
                    }
                    return false;
                }

                @Override
                public boolean onNetReceive(int command, SeeonStructure.NetResult netResult, JSONObject netData) {

                    if (!ActivityUtil.isInvalid(getActivity())) {

                        // The map-shaped records are converted to SimplePlace for the pin code,
                        // and the first list is cleared afterwards.
                        ArrayList<SeeonStructure.MapBaseSimplePlace> tempList = ParsingNetData
                                .parsingMapBaseSimplePlaceListData(netData);
                        ArrayList<SeeonStructure.SimplePlace> placeList = ParsingNetData
                                .mapBaseSimplePlaceListToSimplePlaceList(tempList);
                        ParsingNetData.clearMapBaseSimplePlaceList(tempList);

                        SeeonStructure.SikSin hpArea = ParsingNetData.parsingHpAreaData(ParsingNetData
                                .getObject(netData, "hpAreaMap"));

                        if (hpArea != null) {
                            // Ids arrive as text and are parsed, so a non-numeric value throws
                            // NumberFormatException inside this callback; the host is told the new
                            // area id.
                            upHpAreaId = Integer.parseInt(hpArea.upHpAreaId);
                            hpAreaId = Integer.parseInt(hpArea.hpAreaId);
                            hpAreaTitle = hpArea.hpAreaNm;

                            ((ActHotPlace) getActivity()).setHpAreaId(hpAreaId);
                        }

                        // Label precedence: hundred mode first, then an active radius, then the
                        // area title; with none of these the label keeps its text.
                        if (isHundred) {

                            areaLabel.setText("\ubc31\ub144\uac00\uac8c");
                        } else if (HotPlaceFragment.this.locationType >= 0) {
                            areaLabel.setText(getString(R.string.current_location));
                        } else if (hpAreaTitle != null) {
                            areaLabel.setText(hpAreaTitle);
                        }

                        // On reload the adapter is replaced only when the grid already has child
                        // views.
                        if (resetList && gridView.getChildCount() != 0) {

                            placeAdapter = new PlaceListAdapter2(context, app,
                                    getActivity(), glideManager, hpAreaTitle, isHundredMode);
                            gridView.setAdapter(placeAdapter);
                            placeAdapter.clearPlaces();
                        }

                        if (placeList.size() > 0) {

                            if (isKorea) {

                                // The map view is added only while the container is empty, so
                                // repeated loads reuse the attached view; animateMapToggle empties
                                // it when the map opens. A view still held by another parent is
                                // detached first, since a view can have only one parent.
                                if (mapContainer.getChildCount() == 0) {

                                    tmapView.initMapView();

                                    if (tmapView.getParent() != null) {
                                        ((ViewGroup) tmapView.getParent()).removeView(tmapView);
                                    }
                                    mapContainer.addView(tmapView);
                                }

                                // The search-here button is hidden after each map load with
                                // places.
                                tmapView.setSearchHereVisible(View.GONE);
                            } else {

                                if (mapContainer.getChildCount() == 0) {

                                    googleMapView.initMapView();

                                    if (googleMapView.getParent() != null) {
                                        ((ViewGroup) googleMapView.getParent()).removeView(googleMapView);
                                    }
                                    mapContainer.addView(googleMapView);
                                }
                            }

                            showPinsOnMap(spreadOverlappingPlaces(placeList), searchHere);
                        }

                        // Example: a reload returning 37 places leaves lastCnt, rIdx and
                        // totalCount at 37.
                        listProvider.lastCnt = placeList.size();
                        listProvider.rIdx += listProvider.lastCnt;
                        listProvider.totalCount = listProvider.rIdx;

                        refreshListState();
                    }

                    return false;
                }
            });

            networkModule.setOnDialog(showLoading);

            // With no area yet, the host's area id is taken before the request is built.
            if (hpAreaId == 0 && getActivity() instanceof ActHotPlace) {
                hpAreaId = ((ActHotPlace) getActivity()).getHpAreaId();
            }

            networkModule.setRequestPost(false);

            // The packet carries the category filter and the four corner points.
            networkModule.execute(
                    Packets.requestMapBasePlaceListPacketSearchHere(
                            categoryFilter,
                            ltLatLng, rbLatLng, lbLatLng, rtLatLng
                    ));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the view for the current region once and keeps it until onDestroyView clears the
     * field; the other region's view stays null.
     */
    void initMapViews() {
        if (isKorea) {

            if (tmapView == null) {
                tmapView = new SeeonTmapView(getActivity(), this);
                tmapView.init(this.app, getActivity(), getActivity().getSupportFragmentManager());
            }
        } else {

            if (googleMapView == null) {
                googleMapView = new SeeOnMapViewV2(getActivity(), this);
                googleMapView.init(this.app, getActivity(), getActivity().getSupportFragmentManager());
            }
        }
    }

    /**
     * Fills in the position and radius and hands on to loadPlaceList with the current sort code.
     * isMark decides whether hpAreaId (true) or 0 (false) is sent as the area.
     */
    public void loadPlaces(boolean reload, boolean showLoading, LatLng latLng, boolean isMark,
                           boolean isHundredMode) {

        this.isHundredMode = isHundredMode;

        // With no point given, the stored position from SeeonLocationManager is used.
        if (latLng == null) {
            latLng = SeeonLocationManager.getGeopoint(getActivity());
        }

        int distance = getSearchDistance();
        // Distance sort: with a radius the area id is dropped so only the radius applies, without
        // one the area id is sent. Example: sortType 0 and locationType 3 give distance 3000 and
        // isMark false. Other sorts keep the caller's isMark.
        if (sortType == 0) {

            if (0 < distance) {
                isMark = false;
            } else {
                isMark = true;
            }

            if (!isMark && -1 == distance) {
                distance = 5000;
            }
        }

        loadPlaceList(reload, showLoading, latLng, isMark, false, this.isHundredMode, getSortCode(), distance);
    }

    /**
     * Requests one page of places and fills the grid and, in map mode, the map. reload starts at
     * offset 0 and replaces the adapter when the reply comes; otherwise the page is appended at
     * rIdx and loadingPage is released.
     */
    public void loadPlaceList(
                boolean reload,
                boolean showLoading,
                LatLng latLng,
                boolean isMark,
                boolean showSearchHere,
                boolean isHundredMode,
                String sortCode,
                int distance) {

        try {
            resetList = reload;
            if (reload) {
                this.listProvider.rIdx = 0;
            }
            networkModule = new NetworkModule(getActivity(), this.app, ApiEndpoints.LIST, new NetworkModule.NetResultListener() {

                @Override
                public boolean onNetError(int command, int requestId, String errMsg) {
                    // A page load releases loadingPage on error, cancel and reply, so the next
                    // scroll to the bottom can ask again.
                    if (!reload) loadingPage = false;

                    if (!ActivityUtil.isInvalid(getActivity())) {
                        refreshListState();
                    }

                    return false;
                }

                @Override
                public boolean onNetCancel() {
                    if (!reload) loadingPage = false;

                    if (!ActivityUtil.isInvalid(getActivity())) {
                        refreshListState();
                    }
                    return false;
                }

                @Override
                public boolean onNetReceive(int command, SeeonStructure.NetResult netResult, JSONObject netData) {
                    if (!reload) loadingPage = false;

                    if (!ActivityUtil.isInvalid(getActivity())) {

                        // Each place's menu names are joined into tipContents before the places
                        // are shown.
                        ArrayList<SeeonStructure.SimplePlace> placeList = fillTipContents(ParsingNetData
                                .parsingSimplePlaceListData(netData));

                        SeeonStructure.SikSin hpArea = ParsingNetData.parsingHpAreaData(ParsingNetData
                                .getObject(netData, "hpAreaMap"));

                        // Only the ids are taken from the reply's area; the title stays as it was.
                        if (hpArea != null) {
                            upHpAreaId = Integer.parseInt(hpArea.upHpAreaId);
                            hpAreaId = Integer.parseInt(hpArea.hpAreaId);
                            ((ActHotPlace) getActivity()).setHpAreaId(hpAreaId);
                        }

                        if (isHundredMode) {
                            areaLabel.setText("\ubc31\ub144\uac00\uac8c");
                        } else if (HotPlaceFragment.this.locationType >= 0) {
                            areaLabel.setText(getString(R.string.current_location));
                        } else {
                            if (hpAreaTitle != null) {
                                areaLabel.setText(hpAreaTitle);
                            }
                        }

                        // On reload a new adapter replaces the old one, so only the reply's places
                        // are shown.
                        if (resetList) {
                            placeAdapter = new PlaceListAdapter2(context, app,
                                    getActivity(), glideManager, hpAreaTitle, HotPlaceFragment.this.isHundredMode);
                            gridView.setAdapter(placeAdapter);
                            placeAdapter.clearPlaces();
                        }

                        new StringBuilder().append("\uc9c0\ub3c4 \uc885\ub958 : ")
                                .append(isKorea ? "T Map" : "Google Map").append(", \uac00\uac8c \uac1c\uc218 : ")
                                .append(placeList.size());

                        // The grid gets the places in both modes; pins are drawn only in map mode.
                        if (!placeList.isEmpty()) {

                            placeAdapter.addPlaces(placeList);

                            if (mapMode) {
                                if (isKorea) {

                                    // Same single-attach rule as in loadMapBasePlaces.
                                    if (mapContainer.getChildCount() == 0) {
                                        tmapView.initMapView();
                                        if (tmapView.getParent() != null) {
                                            ((ViewGroup) tmapView.getParent()).removeView(tmapView);
                                        }
                                        mapContainer.addView(tmapView);
                                    }
                                } else {

                                    if (mapContainer.getChildCount() == 0) {
                                        googleMapView.initMapView();
                                        if (googleMapView.getParent() != null) {
                                            ((ViewGroup) googleMapView.getParent()).removeView(googleMapView);
                                        }
                                        mapContainer.addView(googleMapView);
                                    }
                                }

                                showPinsOnMap(spreadOverlappingPlaces(placeList), showSearchHere);
                            }
                        }

                        listProvider.lastCnt = placeList.size();
                        listProvider.rIdx += listProvider.lastCnt;
                        listProvider.totalCount = listProvider.rIdx;

                        refreshListState();
                    }

                    return false;
                }
            });
            networkModule.setOnDialog(showLoading);
            networkModule.setRequestPost(false);

            if (hpAreaId == 0 && getActivity() instanceof ActHotPlace) {
                hpAreaId = ((ActHotPlace) getActivity()).getHpAreaId();
            }

            // Inside this branch mapMode is true, so the map packet asks for 200 places from the
            // given point with the region code "KR" or empty; the list packet asks for 30 places,
            // with the area id only when isMark is set, plus sort code and distance.
            if (mapMode) {
                networkModule.execute(
                        Packets.requestPlaceListPacketForMainMapV2SearchHere(
                                getActivity(),
                                this.listProvider.rIdx,
                                mapMode ? 200 : 20,
                                0,
                                0,
                                categoryFilter,
                                latLng,
                                this.isKorea ? "KR" : "",
                                isHundredMode));
            } else {
                networkModule.execute(
                        Packets.requestPlaceListPacket(
                                getActivity(),
                                this.listProvider.rIdx,
                                mapMode ? 200 : 30,
                                isMark ? this.hpAreaId : 0,
                                0,
                                categoryFilter,
                                isHundredMode,
                                sortCode, distance
                        ));
            }
        } catch (Exception e) {
            // Failures while building the request release loadingPage too, so paging is not left
            // blocked.
            if (!reload) loadingPage = false;
            e.printStackTrace();
        }
    }

    /**
     * Looks up the phone's position. detectLocation shows the locator's dialog and showAddress is
     * passed to execute; nothing runs unless chkGpsService(false, false) returns true.
     */
    public void requestCurrentLocation(boolean showAddress, boolean detectLocation) {

        locator = new NewGoogleGeopoint(getActivity());
        locator.setOnDialog(detectLocation);
        locator.setOnLocationListener(new NewGoogleGeopoint.OnLocationListener() {

            @Override
            public void onError() {
                // A failed lookup clears the stored consent, so the next map toggle shows the
                // consent dialog again.
                if (HotPlaceFragment.this.prefsEditor != null) {
                    HotPlaceFragment.this.prefsEditor.putBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, false).commit();
                }
            }

            @Override
            public void onLocate(LatLng latLng) {

                if (HotPlaceFragment.this.prefsEditor != null) {
                    HotPlaceFragment.this.prefsEditor.putBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, true).commit();
                }

                // Resets to "All" and rebuilds the filter without loading, since
                // searchByCoordinate below loads the list for the nearest area.
                allCategory.setSelected(true);
                applyCategoryFilter(false, true);
                searchByCoordinate(latLng, false);
            }

            @Override
            public void onAddress(SeeonStructure.Address address) {

            }
        });

        if (locator.chkGpsService(false, false)) {
            locator.execute(showAddress);
        }
    }

    @Override
    public void onTabSelected(int index) {

        // Index 0 is this page; in map mode the host's paging is turned off so dragging the map
        // does not swipe pages.
        if (index == 0) {
            MyApp.sendScreenName(getActivity(), "place");

            if (mapMode && getActivity() instanceof ActHotPlace) {
                ActHotPlace tempActivity = (ActHotPlace) getActivity();
                tempActivity.setPagingEnabled(false);
            }
        }
    }

    /**
     * Called by the load listeners and by timers. The empty message shows only in list mode with
     * an existing, empty adapter; the footer spinner is hidden every time.
     */
    public void refreshListState() {

        if (placeAdapter != null) {
            placeAdapter.notifyDataSetChanged();
        }

        if (!mapMode && placeAdapter != null && placeAdapter.getCount() == 0 && emptyText != null) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            if (emptyText != null) {
                emptyText.setVisibility(View.GONE);
            }
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counts above zero are shown on the badge; zero or less hides it and clears its text.
     */
    public void setAlarmCount(int alarmCnt) {

        if (alarmCnt > 0) {

            alarmCount.setText(String.valueOf(alarmCnt));
            alarmCount.setVisibility(View.VISIBLE);
        } else {

            alarmCount.setText(null);
            alarmCount.setVisibility(View.GONE);
        }
    }

    /**
     * Consent dialog that back presses and outside taps cannot dismiss. Cancel only refreshes the
     * list state. OK enables my-location on an existing map only when consent was already stored,
     * because the flag is read before it is written true, then asks for the permission through
     * checkLocationPermission(true).
     */
    public void showLocationDialog() {

        locationDialogBuilder = new AlertDialog.Builder(getActivity()).setTitle(context.getResources().getString(R.string.agree_using_location_info))
                .setMessage(context.getResources().getString(R.string.want_use_current_location))
                .setCancelable(false)
                .setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        refreshListState();
                    }
                })
                .setPositiveButton(context.getResources().getString(R.string.ok_2), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {

                        if (HotPlaceFragment.this.isKorea) {

                            if (HotPlaceFragment.this.tmapView != null) {

                                if (HotPlaceFragment.this.prefs.getBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, false)) {
                                    HotPlaceFragment.this.tmapView.enableMyLocation();
                                }
                            }
                        } else {

                            if (HotPlaceFragment.this.googleMapView != null) {

                                if (HotPlaceFragment.this.prefs.getBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, false)) {
                                    HotPlaceFragment.this.googleMapView.enableMyLocation();
                                }
                            }
                        }

                        HotPlaceFragment.this.prefsEditor.putBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, true).commit();

                        checkLocationPermission(true);
                    }
                });

        AlertDialog alertDialog = locationDialogBuilder.show();
        AppUtils.tintTitleDivider(getActivity(), alertDialog);
    }

    /**
     * Asks for coarse and fine location; the answer goes to locationPermission.
     */
    private void requestLocationPermission() {

        TedPermission.with(context)
                .setPermissionListener(locationPermission)
                .setRationaleMessage(getString(R.string.need_permission_location))
                .setDeniedMessage(getString(R.string.denied_message))
                .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .check();
    }

    /**
     * Asks for the areas around the stored position. A reply goes to handleHpAreaResponse and an
     * error to handleErrorFallback, and both load places; a failure while building the client
     * loads by the stored position with no area id.
     */
    void loadHpArea() {

        try {
            Single.just(APIClient.getClient(this.app.getBaseUrl()).create(APIInterface.class))
                    .subscribeOn(Schedulers.computation())
                    .flatMap((APIInterface api) -> requestHpAreaSingle(api))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((res_hpArea res) -> {
                        handleHpAreaResponse(res);
                    }, (Throwable t) -> {
                        handleErrorFallback(t);
                    });

        } catch (Exception e) {
            e.printStackTrace();
            loadPlaces(true, true, SeeonLocationManager.getGeopoint(getActivity()), false, HotPlaceFragment.this.isHundredMode);
        }
    }

    /**
     * Takes over the given area; with location set it also resets the filter to "All" and reloads
     * by area.
     */
    public void applyHpAreaInfo(SeeonStructure.HpAreaInfo hpAreaInfo, boolean location) {

        this.upHpAreaId = hpAreaInfo.upHpAreaId;
        this.hpAreaId = hpAreaInfo.hpAreaId;
        this.hpAreaTitle = hpAreaInfo.hpAreaTitle;

        if (location) {
            this.categoryFilter = null;
            this.areaCategoryLabel = "";
            this.allCategory.setSelected(true);

            applyCategoryFilter(true, true);
        }
    }

    /**
     * isReload is also passed as the hundred-mode flag, so true reloads the first page in hundred
     * mode and false does nothing.
     */
    public void reloadIfNeeded(boolean isReload) {

        if (isReload) {
            loadPlaces(true, true, null, true, isReload);
        }
    }

    /**
     * Runs from onActivityCreated, after onCreateView has set rootView. It finds the views, builds
     * the header animations, creates the map view, starts the banner and area requests, sets up
     * the grid, swipe refresh and scroll handling, then starts the first load and attaches the
     * click listeners.
     */
    public void initViews() {

        recentHeaderView = View.inflate(getActivity(), R.layout.recently_placelist, null);
        bannerLayout = rootView.findViewById(R.id.layoutBanner);
        bannerPager = rootView.findViewById(R.id.pagerBanner);
        pageIndicator = rootView.findViewById(R.id.pageIndicator);
        sortLayout = rootView.findViewById(R.id.layoutSort);
        alarmIcon = rootView.findViewById(R.id.ivAlarm);
        alarmCount = rootView.findViewById(R.id.tvAlarmCnt);
        sortLabel = rootView.findViewById(R.id.tvSort);
        searchAreaLabel = rootView.findViewById(R.id.tvSearchArea);
        areaLabel = rootView.findViewById(R.id.tvArea);
        emptyText = rootView.findViewById(R.id.txtEmpty);
        LinearLayout emptyIcon = recentHeaderView.findViewById(R.id.lay_dummy);
        headerLayout = rootView.findViewById(R.id.lay_main_header);
        allCategory = rootView.findViewById(R.id.tv_cate_all);
        cate1 = rootView.findViewById(R.id.tv_cate1);
        cate2 = rootView.findViewById(R.id.tv_cate2);
        cate3 = rootView.findViewById(R.id.tv_cate3);
        cate4 = rootView.findViewById(R.id.tv_cate4);
        cate5 = rootView.findViewById(R.id.tv_cate5);
        cate6 = rootView.findViewById(R.id.tv_cate6);
        ImageView locationIcon = (ImageView) rootView.findViewById(R.id.ivLocation);
        LinearLayout layoutChangeArea = (LinearLayout) rootView.findViewById(R.id.layoutChangeArea);
        RelativeLayout layoutMap = (RelativeLayout) rootView.findViewById(R.id.btnMap);
        RelativeLayout layoutShare = (RelativeLayout) rootView.findViewById(R.id.btnShare);
        mapContainer = (RelativeLayout) rootView.findViewById(R.id.layout_map);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.ly_SwipeRefresh);
        centerProgress = (RelativeLayout) rootView.findViewById(R.id.centerProgressBar);
        scrollTopButton = (ImageView) rootView.findViewById(R.id.ivTop);

        emptyIcon.setVisibility(View.VISIBLE);

        // "All" starts selected, so the first applyCategoryFilter yields an empty filter.
        allCategory.setSelected(true);

        int headerHeight = 0;
        if (headerLayout != null && headerLayout.getHeight() > 0) {
            headerHeight = headerLayout.getHeight();
        }
        // Header hide: 500 px upward with a fade out over 300 ms; showHeader below plays the
        // reverse.
        final AnimationSet hideHeader = new AnimationSet(true);
        TranslateAnimation t1 = new TranslateAnimation(0, 0, 0, -500);
        AlphaAnimation a1 = new AlphaAnimation(1, 0);
        hideHeader.addAnimation(t1);
        hideHeader.addAnimation(a1);
        hideHeader.setDuration(300);

        final AnimationSet showHeader = new AnimationSet(true);
        TranslateAnimation t2 = new TranslateAnimation(0, 0, -500, 0);
        AlphaAnimation a2 = new AlphaAnimation(0, 1);
        showHeader.addAnimation(t2);
        showHeader.addAnimation(a2);
        showHeader.setDuration(300);

        // The map view is created before any load, so map replies find it in place.
        initMapViews();

        loadBanners();

        // An area handed in (arguments, a link, the host's area key) is listed as it is; only
        // without one do the areas around the phone choose it.
        if (this.hpAreaId <= 0 && this.hpAreaIdArg == null) {
            loadHpArea();
        }

        // set up View
        View loadingImage = View.inflate(getActivity(), R.layout.listview_footer, null);
        // The footer holds the paging spinner that the scroll listener shows and refreshListState
        // hides.
        progressBar = (ProgressBar) loadingImage.findViewById(R.id.load_progress_bar);
        gridView = (GridViewWithHeaderAndFooter) rootView.findViewById(R.id.mGridView);
        gridView.setSelector(R.color.translate);
        gridView.addHeaderView(recentHeaderView);
        gridView.addFooterView(loadingImage);
        gridView.setAdapter(placeAdapter);

        // SwipeRefresh
        swipeRefresh.setColorSchemeResources(R.color.renewal_orange);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // In map mode the gesture is ignored and the spinner is not stopped here; onScroll
                // also disables swipe refresh while the map is shown.
                if (mapMode) {
                    return;
                }

                swipeRefresh.setRefreshing(false);
                loadPlaces(true, true, null, true, isHundredMode);
            }
        });

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                boolean loadMore = false;

                // State 0 is the idle scroll state. At the bottom the spinner shows; when lastCnt
                // is at least rCnt another page is requested, and loadingPage keeps a second
                // request from starting. Otherwise the spinner is hidden after 600 ms.
                if (scrollState == 0 && isAtListBottom()) {

                    progressBar.setVisibility(View.VISIBLE);
                    if (listProvider.lastCnt >= listProvider.rCnt) {
                        loadMore = true;
                    }

                    if (loadMore) {
                        if (!loadingPage) {
                            loadingPage = true;
                            loadPlaces(false, false, null, true, isHundredMode);
                        }
                    } else {

                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                refreshListState();
                            }
                        }, 600);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // The scroll-to-top button slides in once position 2 or later is first visible and
                // slides out below that; it becomes GONE only when the exit animation ends.
                if (totalItemCount > 0) {
                    if (firstVisibleItem >= 2 && scrollTopButton.getVisibility() == View.GONE) {
                        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in_short);
                        scrollTopButton.startAnimation(anim);
                        scrollTopButton.setVisibility(View.VISIBLE);
                    } else if (firstVisibleItem < 2 && scrollTopButton.getVisibility() == View.VISIBLE) {
                        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out_short);
                        scrollTopButton.startAnimation(anim);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                scrollTopButton.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                    }
                }

                // Pull to refresh is enabled only at the top of the list and only in list mode.
                if (firstVisibleItem == 0) {

                    if (!mapMode) {
                        if(swipeRefresh != null) {
                            swipeRefresh.setEnabled(true);
                        }
                    } else {

                        if(swipeRefresh != null) {
                            swipeRefresh.setEnabled(false);
                        }
                    }
                } else {

                    if(swipeRefresh != null) {
                        swipeRefresh.setEnabled(false);
                    }
                }

                // Scrolling down past position 1 hides the header; scrolling up, or being near the
                // top, shows it again. Each animation starts only when headerAnimating is true and
                // the header is in the opposite state, and its end listener sets the final
                // visibility.
                if (lastFirstVisible <= firstVisibleItem && firstVisibleItem > 1) {

                    if (firstVisibleItem > 1 && lastFirstVisible < firstVisibleItem) {
                        if (headerAnimating && headerLayout.getVisibility() == View.VISIBLE) {
                            headerLayout.startAnimation(hideHeader);
                            hideHeader.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                    headerAnimating = false;
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    headerAnimating = true;
                                    headerLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }

                } else {
                    if (headerAnimating && headerLayout.getVisibility() == View.GONE) {
                        headerLayout.startAnimation(showHeader);
                        showHeader.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                headerAnimating = false;
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                headerAnimating = true;
                                headerLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }
                lastFirstVisible = firstVisibleItem;
            }
        });

        // Parsed after the area request was decided, so the host's key suppresses loadHpArea
        // before hpAreaId is set from it.
        if (this.hpAreaIdArg != null) {
            this.hpAreaId = Integer.parseInt(this.hpAreaIdArg);
        }

        // Hundred mode loads at once. Otherwise only the list view is set up, and the load comes
        // from the loadHpArea response, or at once for an area handed in.
        if (isHundredMode) {
            loadPlaces(true, true, null, true, this.isHundredMode);
        } else {
            // mapMode is false here, since onActivityCreated set it, so this shows the list, with
            // a fade when animations are on.
            animateMapToggle(mapMode);

            ImageView toggleIcon = rootView.findViewById(R.id.imgMap);
            toggleIcon.setBackgroundResource(R.drawable.ic_map);

            if (this.hpAreaId > 0) {
                loadPlaces(true, true, null, true, false);
            }
        }

        updateSortAndAreaLabels();

        alarmIcon.setOnClickListener(alarmClick);
        sortLabel.setOnClickListener(sortClick);
        searchAreaLabel.setOnClickListener(tedPermissionClick);
        allCategory.setOnClickListener(categoryClick);
        cate1.setOnClickListener(categoryClick);
        cate2.setOnClickListener(categoryClick);
        cate3.setOnClickListener(categoryClick);
        cate4.setOnClickListener(categoryClick);
        cate5.setOnClickListener(categoryClick);
        cate6.setOnClickListener(categoryClick);
        locationIcon.setOnClickListener(locationClick);
        layoutChangeArea.setOnClickListener(searchAreaClick);
        layoutMap.setOnClickListener(mapToggleClick);
        layoutShare.setOnClickListener(shareClick);
    }

    /**
     * Every new view starts in list mode before the views are built.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.mapMode = false;

        initViews();
    }

    /**
     * Handles the area picker's result, code 0 from searchAreaClick, and code 2002 the same way;
     * code 1000 re-runs the permission check, and other codes do nothing here. Any area result
     * turns hundred mode off, even when data is null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != 0 && requestCode != 2002) {
            if (requestCode == 1000) {
                checkLocationPermission(true);
            }
        } else {
            this.isHundredMode = false;

            if (data != null) {
                // Choosing an area clears the radius, so a distance sort falls back to sort 1,
                // "P".
                if (sortType == 0) {
                    sortType = 1;
                }
                locationType = -1;

                // "Current location" chosen: a position lookup starts only when no locator exists
                // yet, and the permission request, on grant, loads the nearby area with a 500
                // radius.
                if (data.getBooleanExtra(ActSearchPlaceByArea.CURRENT_LOCATION_RESULT_KEY, false)) {
                    if (locator == null) {
                        requestCurrentLocation(false, false);
                    }
                    requestLocationPermission();
                    setSortType(sortType);
                    return;
                }

                // Missing extras give 0 for the ids and null for the title.
                this.upHpAreaId = data.getIntExtra(ActHotPlace.EXTRA_UP_HPAREA_ID, 0);
                this.hpAreaId = data.getIntExtra(ActHotPlace.KEY_HPAREA_ID, 0);
                this.hpAreaTitle = data.getStringExtra(ActHotPlace.KEY_HPAREA_NAME);

                if (getActivity() instanceof ActHotPlace) {
                    ((ActHotPlace) getActivity()).setHpAreaId(this.hpAreaId);
                }

                // New area: filter reset to "All", then a reload by area id in map mode or of the
                // first page in list mode.
                this.categoryFilter = null;
                this.areaCategoryLabel = "";
                setSortType(sortType);
                this.allCategory.setSelected(true);

                applyCategoryFilter(true, true);
            }
        }
    }

    /**
     * Clearing both map fields makes initMapViews build new views for the next view tree;
     * disposing the timer stops the banner paging that would touch the old pager.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (tmapView != null) {
            tmapView = null;
        }

        if (googleMapView != null) {
            googleMapView = null;
        }

        if (bannerTimer != null) {
            bannerTimer.dispose();
            bannerTimer = null;
        }
    }

    // Sets up my-location and the "search here" button once the map view is ready
    public Runnable createMapReadyTask() {

        // Korea branch: my-location is turned on when consent is stored, and search-here searches
        // the visible map corners. Other branch: re-posts itself every 500 ms until the view
        // exists; if its map is not ready then, nothing is set and there is no retry.
        return new Runnable() {
            @Override
            public void run() {

                if (HotPlaceFragment.this.isKorea) {

                    if (HotPlaceFragment.this.prefs.getBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, false)) {
                        HotPlaceFragment.this.tmapView.enableMyLocation();
                    }

                    HotPlaceFragment.this.tmapView.setSearchHereClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            searchPlacesInBounds(
                                    new LatLng(tmapView.getTmapView().getCenterPoint().getLatitude(),
                                            tmapView.getTmapView().getCenterPoint().getLongitude()),
                                    new LatLng(tmapView.getTmapView().getLeftTopPoint().getLatitude(),
                                            tmapView.getTmapView().getLeftTopPoint().getLongitude()),
                                    new LatLng(tmapView.getTmapView().getLeftTopPoint().getLatitude(),
                                            tmapView.getTmapView().getRightBottomPoint().getLongitude()),
                                    new LatLng(tmapView.getTmapView().getRightBottomPoint().getLatitude(),
                                            tmapView.getTmapView().getLeftTopPoint().getLongitude()),
                                    new LatLng(tmapView.getTmapView().getRightBottomPoint().getLatitude(),
                                            tmapView.getTmapView().getRightBottomPoint().getLongitude()),
                                    true);
                        }
                    });
                } else {
                    if (googleMapView == null) {

                        handler.postDelayed(this, 500);
                        return;
                    }

                    if (googleMapView.getGmapView() != null) {
                        if (HotPlaceFragment.this.prefs.getBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, false)) {
                            HotPlaceFragment.this.googleMapView.enableMyLocation();
                        }

                        googleMapView.setClusteringMode(true);

                        googleMapView.setSearchHereClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The old markers are cleared before searching near the camera
                                // centre.
                                googleMapView.getGmapView().clear();

                                double lat = googleMapView.getGmapView().getCameraPosition().target.latitude;
                                double lng = googleMapView.getGmapView().getCameraPosition().target.longitude;

                                LatLng latLng = new LatLng(lat, lng);
                                searchByCoordinate(latLng, true);
                            }
                        });
                    }
                }
            }
        };
    }

    /**
     * With the first row visible a tap reloads the first page without a dialog; elsewhere it
     * scrolls to the top. The header is shown at once either way.
     */
    public void scrollToTop() {

        if (gridView != null) {
            if (gridView.getFirstVisiblePosition() == 0) {
                loadPlaces(true, false, null, true, this.isHundredMode);
            } else {
                gridView.smoothScrollToPosition(0);
            }
        }

        if (headerLayout != null && headerLayout.getVisibility() == View.GONE) {
            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to the given area; the fields are set before the check so both paths keep them.
     */
    public void setHpArea(int areaId, String labelText) {

        this.hpAreaId = areaId;
        this.hpAreaTitle = labelText;

        // Before the views exist (a link at a cold start) the area waits in the arguments, which
        // onCreate reads.
        if (this.allCategory == null) {
            getArguments().putInt(ARG_HP_AREA, areaId);
            getArguments().putString(HP_AREA_NM_KEY, labelText);
            return;
        }

        // With views present: the host is told, the filter is reset to "All" and
        // applyCategoryFilter reloads by area id.
        if (getActivity() instanceof ActHotPlace) {
            ActHotPlace tempActivity = (ActHotPlace) getActivity();
            tempActivity.setHpAreaId(this.hpAreaId);
        }

        this.categoryFilter = null;
        this.allCategory.setSelected(true);

        applyCategoryFilter(true, true);
    }

    /**
     * mode goes straight into locationType, so it acts as a radius index; labels update and the
     * first page reloads from the stored position without a dialog.
     */
    public void setLocationMode(int mode) {

        this.locationType = mode;

        updateSortAndAreaLabels();
        loadPlaces(true, false, SeeonLocationManager.getGeopoint(getActivity()), true, this.isHundredMode);
    }

    /**
     * Map callback: after 3 s the places near the camera centre are searched; the null check
     * covers a view destroyed in the meantime.
     */
    @Override
    public void setGoogleMapDataRefresh() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (googleMapView != null) {

                    double lat = googleMapView.getGmapView().getCameraPosition().target.latitude;
                    double lng = googleMapView.getGmapView().getCameraPosition().target.longitude;

                    LatLng latLng = new LatLng(lat, lng);
                    searchByCoordinate(latLng, true);
                }
            }
        }, 3000);
    }

    /**
     * Same 3 s delay, searching the visible corners of the Korea map view.
     */
    @Override
    public void setTMapDataRefresh() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (tmapView != null) {

                    searchPlacesInBounds(
                            new LatLng(tmapView.getTmapView().getCenterPoint().getLatitude(),
                                    tmapView.getTmapView().getCenterPoint().getLongitude()),
                            new LatLng(tmapView.getTmapView().getLeftTopPoint().getLatitude(),
                                    tmapView.getTmapView().getLeftTopPoint().getLongitude()),
                            new LatLng(tmapView.getTmapView().getLeftTopPoint().getLatitude(),
                                    tmapView.getTmapView().getRightBottomPoint().getLongitude()),
                            new LatLng(tmapView.getTmapView().getRightBottomPoint().getLatitude(),
                                    tmapView.getTmapView().getLeftTopPoint().getLongitude()),
                            new LatLng(tmapView.getTmapView().getRightBottomPoint().getLatitude(),
                                    tmapView.getTmapView().getRightBottomPoint().getLongitude()),
                            true);
                }
            }
        }, 3000);
    }

    /**
     * Google map ready: acts only outside Korea. It posts the setup task, matches container and
     * grid visibility to mapMode, pins the adapter's places and fits the camera to them, and hides
     * the host's bottom bar.
     */
    @Override
    public void settingGoogleMapComplete() {

        if (!this.isKorea) {

            handler.post(createMapReadyTask());

            if (mapMode) {
                this.mapContainer.setVisibility(View.VISIBLE);
                this.gridView.setVisibility(View.GONE);
            } else {
                this.mapContainer.setVisibility(View.GONE);
                this.gridView.setVisibility(View.VISIBLE);
            }

            if (googleMapView != null) {

                googleMapView.initMapView();

                if (HotPlaceFragment.this.prefs.getBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, false)) {
                    googleMapView.enableMyLocation();
                }

                if (placeAdapter != null && placeAdapter.getPlaces() != null) {
                    ArrayList<SeeonStructure.SimplePlace> places = spreadOverlappingPlaces(placeAdapter.getPlaces());
                    showPinsOnMap(places, false);
                }
            }

            if (getActivity() instanceof ActHotPlace) {
                ActHotPlace tempActivity = (ActHotPlace) getActivity();
                tempActivity.setBottomBarVisible(false);
            }
        }
    }

    /**
     * Created once, with the database name "seeon.db", version 1 and no cursor factory.
     */
    void initRecentPlacesHelper() {
        if (recentPlacesHelper == null) {
            recentPlacesHelper = new SeeonRecentPlacesHelper(getActivity(), "seeon.db", null, 1);
        }
    }

    /**
     * Counts true entries among the first six; the array must have at least six entries.
     */
    public int countChecked(boolean[] array) {
        int cnt = 0;

        for (int x = 0; x < 6; x++) {
            if (array[x]) {
                cnt++;
            }
        }

        return cnt;
    }

    /**
     * Changes the sort and its label without loading; changeSortAndReload also reloads the first
     * page.
     */
    public void setSortType(int type) {
        sortType = type;

        updateSortAndAreaLabels();
    }

    /**
     * A list refresh is scheduled 1 s later in every case. Without stored consent and with recall
     * false the dialog is shown instead, and its OK calls back with recall true; otherwise the
     * permission check runs with locationPermissionAgain.
     */
    public void checkLocationPermission(boolean recall) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListState();
            }
        }, 1000);

        locationChecked = prefs.getBoolean(ActHotPlace.PREF_KEY_LOC_ALLOWED, false);

        if (!recall && !locationChecked) {
            showLocationDialog();
            return;
        }

        TedPermission.with(context)
                .setPermissionListener(locationPermissionAgain)
                .setRationaleMessage(getString(R.string.need_permission_location))
                .setDeniedMessage(getString(R.string.denied_message))
                .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .check();
    }

    public void refreshNothing() {
    }

    // Switches between the list and the map, animating when enabled
    public void animateMapToggle(boolean mapMode) {

        // The loading overlay plays the frame animation on the fork icon's background, which must
        // be an AnimationDrawable; each path stops it when the switch completes.
        centerProgress.setVisibility(View.VISIBLE);
        ImageView forkIcon = (ImageView) centerProgress.findViewById(R.id.ivFork);
        AnimationDrawable mapAnim = (AnimationDrawable) forkIcon.getBackground();
        mapAnim.start();

        if (mapMode) {
            this.emptyText.setVisibility(View.GONE);
            this.mapMode = true;

            gridView.setVisibility(View.INVISIBLE);
            if (getActivity() instanceof ActHotPlace) {
                ActHotPlace tempActivity = (ActHotPlace) getActivity();
                tempActivity.setPagingEnabled(false);
            }

            // Empties the container so the next load attaches the map view again; loaders add it
            // only when the container has no children.
            if (mapContainer.getChildCount() > 0) {
                mapContainer.removeAllViews();
            }

            // Without animations the map is shown and the bottom bar hidden at once.
            if (!this.animationsEnabled) {

                this.centerProgress.setVisibility(View.GONE);
                mapAnim.stop();
                this.mapContainer.setVisibility(View.VISIBLE);
                this.gridView.setVisibility(View.INVISIBLE);

                if (getActivity() instanceof ActHotPlace) {
                    ActHotPlace tempActivity = (ActHotPlace) getActivity();
                    tempActivity.setBottomBarVisible(false);
                }

                return;
            }

            // The map slides down into place; only when it ends are the overlay stopped, the map
            // shown, the grid hidden and the bottom bar hidden.
            this.mapContainer.startAnimation(this.slideOutAnim);
            this.slideOutAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    HotPlaceFragment.this.centerProgress.setVisibility(View.GONE);
                    ImageView forkIcon = (ImageView) HotPlaceFragment.this.centerProgress.findViewById(R.id.ivFork);
                    AnimationDrawable mapAnim = (AnimationDrawable) forkIcon.getBackground();
                    mapAnim.stop();
                    HotPlaceFragment.this.mapContainer.setVisibility(View.VISIBLE);
                    HotPlaceFragment.this.gridView.setVisibility(View.INVISIBLE);

                    if (getActivity() instanceof ActHotPlace) {
                        ActHotPlace tempActivity = (ActHotPlace) getActivity();
                        tempActivity.setBottomBarVisible(false);
                    }
                }
            });
        } else {
            // Back to the list: host paging is turned on again, and the map slides up out of view
            // before the grid fades in.
            this.mapMode = false;
            this.mapContainer.setVisibility(View.INVISIBLE);
            if (getActivity() instanceof ActHotPlace) {
                ActHotPlace tempActivity = (ActHotPlace) getActivity();
                tempActivity.setPagingEnabled(true);
            }

            if (!this.animationsEnabled) {
                this.centerProgress.setVisibility(View.GONE);
                mapAnim.stop();
                this.mapContainer.setVisibility(View.INVISIBLE);
                this.gridView.startAnimation(this.fadeInAnim);
                this.gridView.setVisibility(View.VISIBLE);
                return;
            }

            this.mapContainer.startAnimation(this.slideInAnim);
            this.slideInAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    HotPlaceFragment.this.centerProgress.setVisibility(View.GONE);
                    ImageView forkIcon = (ImageView) HotPlaceFragment.this.centerProgress.findViewById(R.id.ivFork);
                    AnimationDrawable mapAnim = (AnimationDrawable) forkIcon.getBackground();
                    mapAnim.stop();
                    HotPlaceFragment.this.mapContainer.setVisibility(View.INVISIBLE);
                    HotPlaceFragment.this.gridView.startAnimation(HotPlaceFragment.this.fadeInAnim);
                    HotPlaceFragment.this.gridView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Sets sort and label, then reloads the first page with a dialog.
     */
    public void changeSortAndReload(int sortType) {

        setSortType(sortType);

        loadPlaces(true, true, null, true, this.isHundredMode);
    }

    /**
     * Joins each place's menu names into tipContents and returns the same list. Example: menus "A"
     * and "B" give "A, B, " and the last two characters are cut, leaving "A, B"; a null or empty
     * menu list gives "".
     */
    public ArrayList<SeeonStructure.SimplePlace> fillTipContents(ArrayList<SeeonStructure.SimplePlace> places) {

        ArrayList<String> menuList;
        for (int x = 0; x < places.size(); x++) {

            menuList = places.get(x).menus;
            places.get(x).tipContents = "";

            if (menuList != null && menuList.size() > 0) {
                for (int y = 0; y < menuList.size(); y++) {
                    places.get(x).tipContents += menuList.get(y) + ", ";
                }

                places.get(x).tipContents = places.get(x).tipContents.substring(0,
                        places.get(x).tipContents.length() - 2);
            }
        }

        return places;
    }

    /**
     * True when the grid has items, the last adapter position is visible, and the last child's
     * bottom lies within the grid's height.
     */
    private boolean isAtListBottom() {
        return gridView.getCount() > 0
                && gridView.getLastVisiblePosition() == gridView.getAdapter().getCount()
                - 1
                && gridView.getChildAt(gridView.getChildCount() - 1).getBottom() <= gridView.getHeight();
    }

    // Picks the map type from the country of the given point and shows the map
    void updateRegionFromLocation(double latitude, double longitude) {
        // Called with no follow-up task.
        updateRegionFromLocation(latitude, longitude, null);
    }

    // The lookup runs on an io thread; the map switch and then run follow on the main thread
    private void updateRegionFromLocation(double latitude, double longitude, Runnable then) {
        // Starts from the current region. A found address decides by its country code "KR"; no
        // address keeps the current value; an IOException from the geocoder counts as outside
        // Korea. A null country code throws, which reaches the error consumer and leaves the map
        // as it is.
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        final boolean current = isKorea;
        Single.fromCallable(() -> {
            boolean korea = current;
            try {
                List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
                if (addressList != null && !addressList.isEmpty()) {
                    Address address = addressList.get(0);
                    String countryCode = address.getCountryCode();
                    korea = countryCode.equals("KR");
                }
            } catch (IOException e) {
                korea = false;
            }
            return korea;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Boolean korea) -> {
                    // The list may have come back while the lookup ran; then the map stays hidden.
                    if (ActivityUtil.isInvalid(getActivity()) || !mapMode) {
                        return;
                    }
                    // Rebuilds the map for the region: empties the container, creates that
                    // region's view if missing, posts its setup task and shows it in place of the
                    // grid before running then.
                    isKorea = korea;

                    if (mapContainer.getChildCount() > 0) {
                        mapContainer.removeAllViews();
                    }

                    initMapViews();
                    handler.post(createMapReadyTask());
                    mapContainer.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);

                    if (then != null) {
                        then.run();
                    }
                }, (Throwable t) -> {
                    t.printStackTrace();
                });
    }

    /**
     * Sort codes for sortType 0 to 4; any other value gives null, and getShareUrl then leaves sort
     * out.
     */
    private String getSortCode() {
        switch (sortType) {
            case 0:
                return "D";
            case 1:
                return "P";
            case 2:
                return "V";
            case 3:
                return "A";
            case 4:
                return "R";
        }

        return null;
    }

    /**
     * -1, for locationType -1 or any value outside 0 to 4, means no radius; callers then send area
     * ids instead of a distance.
     */
    private int getSearchDistance() {

        switch (locationType) {

            case 0:
                return 100;

            case 1:
                return 300;

            case 2:
                return 500;

            case 3:
                return 3000;

            case 4:
                return 5000;
        }

        return -1;
    }

    /**
     * Only updates text and colours. An unknown sortType leaves the sort label as it was; an
     * active radius colours the button orange with its distance text, otherwise it is grey with
     * the location text.
     */
    private void updateSortAndAreaLabels() {

        switch (sortType) {

            case 4:
                sortLabel.setText(R.string.sort_commentcount);
                break;

            case 0:
                sortLabel.setText(R.string.sort_location);
                break;

            case 1:
                sortLabel.setText(R.string.sort_recommendation);
                break;

            case 2:
                sortLabel.setText(R.string.sort_search);
                break;

            case 3:
                sortLabel.setText(R.string.sort_starcount);
                break;

            default:
                break;
        }

        if (locationType < 0) {
            searchAreaLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.renewal_gray));
            searchAreaLabel.setBackgroundResource(R.drawable.btn_location_off_selector);
        } else {
            searchAreaLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.renewal_orange));
            searchAreaLabel.setBackgroundResource(R.drawable.btn_location_on_selector);
        }

        switch (locationType) {

            case 0:
                searchAreaLabel.setText(R.string.search_area0);
                break;

            case 1:
                searchAreaLabel.setText(R.string.search_area1);
                break;

            case 2:
                searchAreaLabel.setText(R.string.search_area2);
                break;

            case 3:
                searchAreaLabel.setText(R.string.search_area3);
                break;

            case 4:
                searchAreaLabel.setText(R.string.search_area4);
                break;

            default:
                searchAreaLabel.setText(R.string.location_area);
                break;
        }
    }

    // Places sharing the same coordinates are moved slightly apart so that every pin stays visible
    private ArrayList<SeeonStructure.SimplePlace> spreadOverlappingPlaces(ArrayList<SeeonStructure.SimplePlace> places) {

        // Each row holds a threshold and a radius: while placeCnt reaches the first column the
        // next row's radius is taken. Example: placeCnt 10 passes 8 but not 24, giving 0.00016.
        // The offset applied to a place comes from spreadAmount.
        double[][] rules = {
                {8d, 8d, 0.00008d},
                {24d, 16d, 0.00016d},
                {56d, 32d, 0.00024d},
                {392d, 64d, 0.00032d}
        };

        // Twelve latitude and longitude offsets around the original point; the i-th duplicate of a
        // coordinate takes row i % 12, scaled by i / 12 + 1. Example: i = 2 adds 0.00003 and
        // 0.00001; i = 13 takes row 1 twice, adding 0.00004 and 0.00004.
        double[][] spreadAmount = {
                {0.00001d, 0.00003d},
                {0.00002d, 0.00002d},
                {0.00003d, 0.00001d},
                {0.00003d, -0.00001d},
                {0.00002d, -0.00002d},
                {0.00001d, -0.00003d},
                {-0.00001d, -0.00003d},
                {-0.00002d, -0.00002d},
                {-0.00003d, -0.00001d},
                {-0.00003d, 0.00001d},
                {-0.00002d, 0.00002d},
                {-0.00001d, 0.00003d},
        };

        HashMap<LatLng, ArrayList<SeeonStructure.SimplePlace>> equalLatLngMap = new HashMap<>();
        ArrayList<Integer> equalLatLngListSizeArray = new ArrayList<>();
        ArrayList<SeeonStructure.SimplePlace> correctPlaceArray = new ArrayList<>();

        // First pass: each place is compared with the kept places from the end. An exact match
        // puts it into the duplicate group for that coordinate, and creating a group records the
        // position just after the matched place. Example: P at a, Q at b and R at a keep P and Q,
        // group R under a and record position 1.
        for (SeeonStructure.SimplePlace place : places) {

            if (correctPlaceArray.size() > 0) {

                for (int i = correctPlaceArray.size() - 1; 0 <= i; i--) {

                    if (correctPlaceArray.get(i).lat == place.lat &&
                            correctPlaceArray.get(i).lng == place.lng) {

                        LatLng latLng = new LatLng(place.lat, place.lng);
                        if (equalLatLngMap.containsKey(latLng)) {
                            ArrayList<SeeonStructure.SimplePlace> list = equalLatLngMap.get(latLng);
                            list.add(place);
                        } else {
                            equalLatLngListSizeArray.add(i + 1);

                            ArrayList<SeeonStructure.SimplePlace> list = new ArrayList<>();
                            list.add(place);

                            equalLatLngMap.put(latLng, list);
                        }
                        break;
                    }

                    // Reached at i = 0 only after the match test there failed, so a place is kept
                    // only when no kept place matches it.
                    if (0 >= i) {
                        correctPlaceArray.add(place);
                    }
                }
            } else {
                correctPlaceArray.add(place);
            }
        }

        int placeCnt = 0;
        int rulesIdx = 0;
        double radius;
        int i;
        int idx = 0;

        Collection<ArrayList<SeeonStructure.SimplePlace>> values = equalLatLngMap.values();
        Iterator<ArrayList<SeeonStructure.SimplePlace>> iterator = values.iterator();

        radius = rules[rulesIdx][2];
        // Second pass: each duplicate is moved by its offset and inserted at a recorded position,
        // taken in turn through idx, plus placeCnt, since every earlier insertion shifts later
        // positions by one. In the example R goes to position 1, giving P, R, Q. The lat and lng
        // of the place objects passed in are changed.
        while (iterator.hasNext()) {

            ArrayList<SeeonStructure.SimplePlace> array = iterator.next();

            for (i = 0; i < array.size(); i++) {

                rulesIdx = 0;
                while (rulesIdx < 3) {
                    if (placeCnt < rules[rulesIdx][0]) {
                        break;
                    }

                    ++rulesIdx;
                    radius = rules[rulesIdx][2];
                }

                array.get(i).lat = array.get(i).lat + spreadAmount[i % 12][0] * ((i / 12) + 1);
                array.get(i).lng = array.get(i).lng + spreadAmount[i % 12][1] * ((i / 12) + 1);

                // place insert
                correctPlaceArray.add(equalLatLngListSizeArray.get(idx) + placeCnt, array.get(i));

                ++placeCnt;
            }

            ++idx;
        }

        return correctPlaceArray;
    }

    /**
     * Reply to loadPlacesByArea. The Gson tree is reparsed as org.json for ParsingNetData. In map
     * mode the load waits for the region lookup and starts from its callback, and regionPending
     * keeps the direct load below from running as well. The load uses the area centre, or the
     * stored position when the reply had no area info, with isMark false unless the distance sort
     * recomputes it.
     */
    private void handleAreaInfoResponse(JsonObject res) {

        if (res == null) {
            return;
        }

        try {

            if (ActivityUtil.isInvalid(getActivity())) {
                return;
            }

            this.areaInfo = ParsingNetData.parsingAreaInfoData(new JSONObject(res.toString()));

            LatLng latLng = null;
            boolean regionPending = false;
            if (this.areaInfo != null) {
                this.upHpAreaId = this.areaInfo.upHpAreaId;
                this.hpAreaId = this.areaInfo.hpAreaId;
                this.hpAreaTitle = this.areaInfo.hpAreaTitle;

                latLng = new LatLng(areaInfo.lat, areaInfo.lng);
                this.lastLatLng = latLng;
                if (mapMode) {
                    final LatLng areaLatLng = latLng;
                    regionPending = true;
                    updateRegionFromLocation(areaInfo.lat, areaInfo.lng,
                            () -> loadPlaces(true, true, areaLatLng, false, isHundredMode));
                }

                ((ActHotPlace) getActivity()).setHpAreaId(this.hpAreaId);
            }

            // Label precedence: hundred mode, then the area title when no radius is on, otherwise
            // the current-location text.
            if (isHundredMode) {
                areaLabel.setText("\ubc31\ub144\uac00\uac8c");
            } else if (HotPlaceFragment.this.locationType < 0) {
                if (this.hpAreaTitle != null) {
                    areaLabel.setText(this.hpAreaTitle);
                }
            } else {
                areaLabel.setText(getString(R.string.current_location));
            }

            if (!regionPending) {
                loadPlaces(true, true, latLng, false, isHundredMode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void logRequestError(Throwable t) {
        t.printStackTrace();
    }

    /**
     * Fills the banner pager. Page listeners are cleared first so a repeated reply does not stack
     * them. Each dot is 8 by 8 with 3 on each side, converted by DimensionUtil, and the first
     * starts selected.
     */
    private void handleBannerResponse(res_banners res) {

        if (res == null || res.data == null) {
            return;
        }

        this.banners = res.data.list;
        this.bannerPager.setAdapter(new BannerPagerAdapter(getActivity(), this.glideManager, this.banners));
        this.bannerPager.setOffscreenPageLimit(10);
        this.bannerPager.clearOnPageChangeListeners();
        this.bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateBannerIndicator(position);
            }
        });

        // Parallax at half speed on the view with id ivBg inside each page.
        float speed = 0.5f;
        ParallaxPagerTransformer pt = new ParallaxPagerTransformer(R.id.ivBg);
        pt.setSpeed(speed);
        this.bannerPager.setPageTransformer(false, pt);

        ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(DimensionUtil.toPixels(context, 8, true), DimensionUtil.toPixels(context, 8, true));
        lp.setMargins(DimensionUtil.toPixels(context, 3, true), 0, DimensionUtil.toPixels(context, 3, true), 0);

        if (this.banners != null) {

            for (int x = 0; x < this.banners.size(); x++) {
                ImageView iv = new ImageView(this.context);
                iv.setImageResource(x == 0 ? this.circleOnRes : this.circleOffRes);
                this.pageIndicator.addView(iv, lp);
            }

            // With two or more banners the pager advances every 5 s on the main thread and wraps
            // to the first. Example: 3 banners on page 2 give index 3, which becomes 0.
            if (this.banners.size() > 1) {

                Observable.interval(5, TimeUnit.SECONDS).subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Long>() {

                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                                if (bannerTimer != null) {
                                    bannerTimer.dispose();
                                }
                                bannerTimer = d;
                            }

                            @Override
                            public void onNext(@NonNull Long value) {

                                int index = HotPlaceFragment.this.bannerPager.getCurrentItem() + 1;
                                if (index >= HotPlaceFragment.this.banners.size()) {
                                    index = 0;
                                }

                                HotPlaceFragment.this.bannerPager.setCurrentItem(index);
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
            }
        }

        SeeonStructure.NetResult netResult = new SeeonStructure.NetResult();
        netResult.code = "" + res.errorCode;
        netResult.msg = "" + res.message;
    }

    /**
     * Used for banner failures; nothing is reloaded afterwards.
     */
    private void showErrorMessage(Throwable t) {
        String resError = null;
        ResBase resBase = null;
        try {
            // Only an HttpException carries a body to show. Any other error fails the cast
            // and is printed, with no toast; handleErrorFallback works the same way.
            resError = ((HttpException) t).response().errorBody().string();
            Gson gson = new Gson();
            resBase = gson.fromJson(resError, ResBase.class);
            if (resBase.message != null) {
                Toast.makeText(getContext(), resBase.message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The JWT and the header value from NetworkModule go with each call; subscribeOn(io) moves the
     * call off the computation thread that built the interface.
     */
    private SingleSource<JsonObject> requestAreaInfoSingle(int areaId, APIInterface api) throws Exception {

        return api.getAreaInfo(this.app.getJwtToken(), NetworkModule.getHeaderValue(this.context), areaId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Banner list request with two fixed arguments; same threading as requestAreaInfoSingle.
     */
    private SingleSource<res_banners> requestBannersSingle(APIInterface api) throws Exception {

        return api.get_banners(this.app.getJwtToken(), NetworkModule.getHeaderValue(this.context), "A", "10")
                .subscribeOn(Schedulers.io());
    }

    /**
     * Selects the dot at index and unselects the others, walking as many dots as the pager has
     * child views.
     */
    private void updateBannerIndicator(int index) {

        for (int x = 0; x < HotPlaceFragment.this.bannerPager.getChildCount(); x++) {
            ImageView iv = (ImageView) this.pageIndicator.getChildAt(x);
            iv.setImageResource(index == x ? this.circleOnRes : this.circleOffRes);
        }
    }

    /**
     * Reply to loadHpArea: the first parent area and its first sub-area become the current area,
     * and the label changes only when no radius is on. With an area id the first page loads by
     * that id, otherwise by the stored position with no area id. An empty body returns before
     * anything loads.
     */
    private void handleHpAreaResponse(res_hpArea res) {

        if (res == null || res.data == null) {
            return;
        }

        ArrayList<HpArea> areas = res.data.list;
        if (areas != null && areas.size() > 0) {
            this.upHpAreaId = areas.get(0).upHpAreaId;
            ArrayList<SubHpArea> subAreas = res.data.list.get(0).list;

            if (subAreas != null && subAreas.size() > 0) {
                this.hpAreaId = subAreas.get(0).hpAreaId;
                this.hpAreaTitle = subAreas.get(0).hpAreaTitle;

                if (HotPlaceFragment.this.locationType < 0) {
                    areaLabel.setText(this.hpAreaTitle);
                }

                ((ActHotPlace) getActivity()).setHpAreaId(this.hpAreaId);
            }
        }

        if (this.hpAreaId > 0) {
            loadPlaces(true, true, null, true, false);
        } else {
            loadPlaces(true, true, SeeonLocationManager.getGeopoint(getActivity()), false, HotPlaceFragment.this.isHundredMode);
        }
    }

    /**
     * Sends the stored position from SeeonLocationManager.
     */
    private SingleSource<res_hpArea> requestHpAreaSingle(APIInterface api) throws Exception {

        return api.get_hpArea(this.app.getJwtToken(), NetworkModule.getHeaderValue(this.context),
                SeeonLocationManager.getLat(this.context), SeeonLocationManager.getLng(this.context))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Shows the server's message like showErrorMessage, then loads by the stored position with no
     * area id, whatever the error was.
     */
    private void handleErrorFallback(Throwable t) {
        String resError = null;
        ResBase resBase = null;
        try {
            resError = ((HttpException) t).response().errorBody().string();
            Gson gson = new Gson();
            resBase = gson.fromJson(resError, ResBase.class);
            if (resBase.message != null) {
                Toast.makeText(getContext(), resBase.message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        loadPlaces(true, true, SeeonLocationManager.getGeopoint(
                getActivity()), false, HotPlaceFragment.this.isHundredMode);
    }

    /**
     * Coordinates are narrowed to float for this call.
     */
    private SingleSource<JsonObject> requestNearestAreaSingle(APIInterface api, LatLng latLng) throws Exception {

        return api.getNearestAreaByCoordinate(this.app.getJwtToken(),
                (float) latLng.latitude,
                (float) latLng.longitude)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Adopts the area nearest latLng and reloads from page 0 with hundred mode off.
     * An active radius sends no area id and shows the current-location label.
     */
    private void handleNearestAreaResponse(LatLng latLng, boolean searchHere, JsonObject res) throws Exception {

        SeeonStructure.HpAreaInfo hpAreaInfo = ParsingNetData.parsingHpAreaInfoData(new JSONObject(res.toString()), "data");
        boolean isMark = true;

        if (hpAreaInfo != null) {
            this.upHpAreaId = hpAreaInfo.upHpAreaId;
            this.hpAreaId = hpAreaInfo.hpAreaId;
            this.hpAreaTitle = hpAreaInfo.hpAreaTitle;

            ((ActHotPlace) getActivity()).setHpAreaId(this.hpAreaId);
        }

        // Runs when the region flag equals the reply's isForeign: a foreign area while isKorea is
        // true, or a domestic one while it is false. Both cases set isKorea true and reload by
        // area, and loadPlaceList below then starts a further load.
        if (hpAreaInfo != null && this.isKorea == hpAreaInfo.isForeign) {

            this.isKorea = true;
            applyCategoryFilter(true , true);
        }

        // With a radius the area id is dropped (isMark false) and the label shows the
        // current-location text.
        if (HotPlaceFragment.this.locationType >= 0) {

            isMark = false;
            areaLabel.setText(getString(R.string.current_location));
        } else {
            areaLabel.setText(this.hpAreaTitle);
        }

        loadPlaceList(true, true,
                latLng, isMark, searchHere, false, getSortCode(), getSearchDistance());
    }

    private static void logNearestAreaError(Throwable t) throws Exception {
        t.printStackTrace();
    }

    /**
     * Reply to searchPlacesInBounds: takes the ids but not the title, so the label shows the title
     * already held. A foreign area switches to the non-Korea map and reloads by area before the
     * bounds load below.
     */
    private void handleSearchAreaResponse(LatLng centerLatLng, LatLng ltLatLng, LatLng rbLatLng, LatLng lbLatLng, LatLng rtLatLng, boolean searchHere, JsonObject res) throws Exception {

        SeeonStructure.HpAreaInfo hpAreaInfo = ParsingNetData.parsingHpAreaInfoData(new JSONObject(res.toString()), "data");

        if (hpAreaInfo != null) {
            this.upHpAreaId = hpAreaInfo.upHpAreaId;
            this.hpAreaId = hpAreaInfo.hpAreaId;

            ((ActHotPlace) getActivity()).setHpAreaId(this.hpAreaId);
        }

        if (HotPlaceFragment.this.locationType >= 0) {

            areaLabel.setText(getString(R.string.current_location));
        } else {
            areaLabel.setText(this.hpAreaTitle);
        }

        if (hpAreaInfo != null && hpAreaInfo.isForeign) {
            this.isKorea = false;
            applyCategoryFilter(true , true);
        }

        loadMapBasePlaces(true, true, centerLatLng, ltLatLng, rbLatLng, lbLatLng, rtLatLng, false, searchHere, false);
    }

    private static void logSearchAreaError(Throwable t) throws Exception {
        t.printStackTrace();
    }

    private SingleSource<JsonObject> requestNearestAreaForSearch(APIInterface api) throws Exception {

        return api.getNearestAreaByCoordinate(this.app.getJwtToken(),
                SeeonLocationManager.getLat(this.context),
                SeeonLocationManager.getLng(this.context))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Puts places on the current region's map. moveTo is the search-here flag: with it the Korea
     * view keeps its centre and the other view keeps its camera; without it the Korea view is
     * centred and the other view fitted to the places.
     */
    private void showPinsOnMap(ArrayList<SeeonStructure.SimplePlace> places, boolean moveTo) {

        if (!places.isEmpty()) {

            SeeOnMapViewV2.SeeOnPOI point;
            LatLngBounds.Builder latLngBuilder = new LatLngBounds.Builder();

            if (isKorea) {
                new StringBuilder().append("Pin \uadf8\ub9ac\uae30.(isSearchHere : ").append(moveTo).append(")");
                this.tmapView.drawPins(places, moveTo);

                if (moveTo) {
                    double lat = tmapView.getTmapView().getCenterPoint().getLatitude();
                    double lng = tmapView.getTmapView().getCenterPoint().getLongitude();
                    this.tmapView.setLocationPoint(lat, lng);
                } else {

                    GpsTracker gpsLocation = this.tmapView.getGPS();

                    // A zero coordinate counts as no GPS fix, and the GPS point is used only when
                    // the area label equals a fixed text; next comes the last area centre when
                    // non-zero, and last the first place.
                    if (gpsLocation != null &&
                            gpsLocation.getLocation().getLatitude() != 0d &&
                            gpsLocation.getLocation().getLongitude() != 0d &&
                            areaLabel.getText().toString().equals("\ud604\uc704\uce58")) {
                        this.tmapView.setLocationPoint(gpsLocation.getLocation().getLatitude(), gpsLocation.getLocation().getLongitude());
                    } else {
                        new StringBuilder().append("\ud2b9\uc815 \uc9c0\uc5ed : ")
                                .append(this.lastLatLng != null ? this.lastLatLng.latitude + ", " + this.lastLatLng.longitude : "\uc5c6\uc74c");
                        if (this.lastLatLng != null
                                && this.lastLatLng.latitude != 0d
                                && this.lastLatLng.longitude != 0d) {

                            this.tmapView.setLocationPoint(this.lastLatLng.latitude, this.lastLatLng.longitude);
                        } else {

                            new StringBuilder().append("\uc774 \ub9e4\uc7a5 \uc704\uce58\ub85c \uc124\uc815 : ")
                                    .append(places.get(0).pname);
                            this.tmapView.setLocationPoint(places.get(0).lat, places.get(0).lng);
                        }
                    }
                }

            } else {

                // Every place is pinned and added to the bounds that the camera fit uses.
                for (int idx = 0; idx < places.size(); idx++) {

                    latLngBuilder.include(new LatLng(places.get(idx).lat, places.get(idx).lng));

                    if (googleMapView != null) {
                        point = new SeeOnMapViewV2.SeeOnPOI(
                                new LatLng(places.get(idx).lat, places.get(idx).lng),
                                places.get(idx));
                        googleMapView.addPin(point);
                    }
                }

                if (googleMapView.getGmapView() != null) {

                    // The camera fits all places with a padding of 50 converted by DimensionUtil,
                    // after 100 ms and only if the map is still shown then; exceptions from the
                    // camera are printed.
                    if (!moveTo) {

                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(latLngBuilder.build(), DimensionUtil.toPixels(getActivity(), 50, true));

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                try {
                                    if (googleMapView != null && mapMode) {
                                        googleMapView.getGmapView().animateCamera(cu);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 100);
                    }
                }
            }
        }
    }
}
