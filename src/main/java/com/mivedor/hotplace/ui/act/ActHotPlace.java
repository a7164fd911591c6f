/*
 * Runs the app's main screen: a five-page swipe pager with a custom bottom tab bar, plus routing
 * of deep links, push payloads and activity results to the right page or detail screen. onCreate
 * sets up app components, then, when the Play services check returns true, initData reads the
 * launch extras, builds the pager in initViews, fetches alarm counts in loadAppInit, shows server
 * notices and finally passes the extras to handleLinkRouter. The static pager and instance let
 * other classes switch or lock pages, and onDestroy clears them. A permission chain runs from the
 * guide popup through a location rationale and TedPermission check to the notification request,
 * storing choices in the "ActAppInit" preferences.
 */
package com.mivedor.hotplace.ui.act;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.common.Constant;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.CustomViewPager;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonMe;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.maps.GooglePlayServicesErrorDialogFragment;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.services.PagerSlidingTabStrip;
import com.mivedor.hotplace.services.SeeonMsgService;
import com.mivedor.hotplace.structure.json.function.appinit.VersionSubInfo;
import com.mivedor.hotplace.structure.json.function.appinit.res_appinit;

import common.BaseTabPagerAdapter;
import app.util.HotPlaceFragment;
import common.PermissionGuideDialog;
import androidx.annotation.NonNull;
import app.util.MyPageFragment;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import app.util.PlaceAdapter;
import app.util.SearchFragment;
import androidx.activity.result.ActivityResultLauncher;
import app.util.MagazineFragment;
import app.util.BaseFragment;
import app.util.AppStateHelper;
import app.util.ActivityUtil;
import app.util.AppUtils;
import app.util.ImageOptionsFactory;
import common.ExtraTabFragment;
import app.util.ActionClickListeners;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Extends FragmentActivity so the pager adapter can take getSupportFragmentManager and the
 * permission launcher can be registered with registerForActivityResult.
 */
public class ActHotPlace extends FragmentActivity {

    public static final String TAG = "ActHotPlace";

    // =========================================================================
    // 탭 / 메뉴 / 요청 코드 상수
    // =========================================================================

    public static final int TAB_COUNT = 5;
    /**
     * Tab indexes serve as pager positions, as slots in the tab view arrays and icon arrays, and
     * as cases in getItem, so they must stay within 0 to TAB_COUNT - 1 and follow the same order
     * everywhere.
     */
    public static final int TAB_RESTAURANT = 0;
    public static final int TAB_THEME = 1;
    public static final int TAB_SEARCH = 2;
    public static final int TAB_MYPAGE = 3;
    public static final int TAB_EXTRA = 4;

    public static final String MENU_HOME = "home";
    public static final String MENU_PLACE = "place";
    public static final String MENU_SEARCH = "search";
    public static final String MENU_DINING_CARD = "dining_card";
    public static final String MENU_MAGAZINE = "magazine";
    public static final String MENU_BOOKMARK = "bookmark";

    /**
     * Request codes that onActivityResult compares against; it picks its branch by request code
     * alone, so each value must be distinct. REQUEST_PERMISSIONS is the code whose grant results
     * onRequestPermissionsResult forwards to the search page.
     */
    public static final int REQUEST_HOME_TAB = 2000;
    public static final int REQUEST_PUSH_DETAIL = 2001;
    public static final int REQUEST_REVIEW = 2002;
    public static final int REQUEST_LOGIN = 2003;
    public static final int REQUEST_WEB_RESULT = 2004;
    public static final int REQUEST_SIGN_UP = 4444;
    public static final int REQUEST_SORT = 2005;
    public static final int REQUEST_SEARCH_AREA = 2006;
    public static final int REQUEST_PERMISSIONS = 2007;

    /**
     * Keys in the "ActAppInit" preferences: LOC_ALLOWED holds the user's last location choice, and
     * LOC_ALLOW_POPUPED marks that the in-app location rationale has already been shown.
     */
    public static final String PREF_KEY_LOC_ALLOWED = "PREF_LOC_ALLOWED";
    public static final String PREF_KEY_LOC_ALLOW_POPUPED = "PREF_LOC_ALLOW_POPUPED";

    public static final String CODE_07 = "07";
    public static final String CODE_P = "P";
    public static final String CODE_C = "C";

    // =========================================================================
    // Fields — Companion (public static)
    // =========================================================================

    private static CustomViewPager  pager  = null;
    /**
     * Set in onCreate and, together with the static pager, cleared in onDestroy only when it still
     * refers to the activity being destroyed, so a newer instance created before the old one is
     * destroyed keeps its references.
     */
    public  static ActHotPlace    instance = null;

    /**
     * Static so fragments can hide the tab bar; setBottomBarVisible does nothing while this is
     * null.
     */
    public static LinearLayout bottomBar;

    /**
     * Returns null before onCreate and after the live instance is destroyed, so callers have to
     * check the result.
     */
    public static ActHotPlace getInstance() throws Exception {
        return instance;
    }

    // =========================================================================
    // Fields — Core
    // =========================================================================

    public  MyApp     app        = null;

    /**
     * Both are set to this in onCreate; anonymous listeners and dialogs use them to reach the
     * activity.
     */
    private Activity  activity = null;
    private Context   context = null;
    /**
     * Opened on the "ActAppInit" file in onCreate; the editor is reused and every write calls
     * commit, so each stored flag is on disk before the next step of the permission chain runs.
     */
    private SharedPreferences   prefs = null;
    private SharedPreferences.Editor prefsEditor = null;

    /**
     * Created in initViews and attached to the pager; it builds one fragment per tab in getItem.
     */
    private HotPlacePagerAdapter pagerAdapter = null;
    /**
     * Image-loader display options built in initData by ImageOptionsFactory.create(false), after
     * the factory has been initialised with this activity.
     */
    private DisplayImageOptions locationData = null;
    /**
     * Receives every fragment built by getItem through addTabListener; it is created in initData
     * before initViews attaches the adapter, since building pages earlier would add to a null
     * list.
     */
    private ArrayList<TabSelectListener> tabListeners = null;
    /**
     * Notice messages passed in by the launch intent; showNotices turns each one into a dialog
     * according to its type.
     */
    private ArrayList<VersionSubInfo> messageList = null;

    // =========================================================================
    // 딥링크 / 검색 상태
    // =========================================================================

    private int                 m_nBeforePosition = 0;
    /**
     * Area id set by an area link or extra; getItem uses it for the restaurant page when the
     * intent has no positive KEY_HPAREA_ID, and a value of 0 or less means no area.
     */
    private int                 m_nHpAreaId = 0;
    /**
     * Target page after link handling; handleLinkRouter reads it from each bundle with a default
     * of 0 and switches the pager only when it is above 0.
     */
    private int                 m_nFragPosition = 0;

    /**
     * Push flag and payload are held only while handleLinkRouter dispatches them and are reset at
     * the end, so the same push is not dispatched twice.
     */
    private SeeonStructure.PushData pushData = null;
    private boolean  isPush = false;

    public  String   m_sHpAreatitle = "";     // 디스플레이용 제목
    /**
     * Raw area key read from the launch intent in initData.
     */
    public  String   m_sHpAreaKey = null;

    // =========================================================================
    // 레이아웃
    // =========================================================================

    public  MyTopTitle topTitle = null;

    /**
     * Created and shown by showPermissionPopup; its confirm button continues the permission chain.
     */
    private PermissionGuideDialog permissionDialog = null;
    private RelativeLayout  baseLayout  = null;

    // =========================================================================
    // 슬라이딩 탭
    // =========================================================================

    private ImageView homeIcon = null;

    /**
     * Filled in initViews by tab index; updateTabFocus swaps each icon between m_nTabIcon and
     * m_nTabIconSelect at the same index, so all four arrays must list the tabs in TAB_ order.
     */
    private ImageView[] m_lyTabs = new ImageView[TAB_COUNT];
    private TextView[] m_txTabs = new TextView[TAB_COUNT];
    private final int[] m_nTabIcon = {
            R.drawable.ic_tab_restaurant,
            R.drawable.ic_tab_theme,
            R.drawable.ic_tab_search,
            R.drawable.ic_tab_my,
            R.drawable.ic_tab_siksin
    };
    private final int[] m_nTabIconSelect = {
            R.drawable.ic_tab_restaurant_on,
            R.drawable.ic_tab_theme_on,
            R.drawable.ic_tab_search_on,
            R.drawable.ic_tab_my_on,
            R.drawable.ic_tab_siksin_on
    };

    // =========================================================================
    // 콜백 / 런처 인터페이스
    // =========================================================================

    public interface TabSelectListener   { void onTabSelected(int tabIndex); }
    public interface HotPlaceCallback {
        void onAccept();
        void onReject();
        void onRetry();
        void onDismiss();
    }

    // =========================================================================
    // ActivityResultLauncher
    // =========================================================================

    private ActivityResultLauncher<String> m_PushPermissionLauncher = null;

    private NetworkModule.NetResultListener netResultListener = new NetworkModule.NetResultListener() {
        @Override
        public boolean onNetCancel() {
            return false;
        }

        @Override
        public boolean onNetError(int requestId, int errorCode, String message) {
            return false;
        }

        @Override
        public boolean onNetReceive(int requestId, SeeonStructure.NetResult result, JSONObject object) {
            return false;
        }
    };

    // =========================================================================
    // Lifecycle
    // =========================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before initViews looks up the header, pager and tab views.
        setContentView(R.layout.activity_main);
        activity = this;
        context  = this;
        // Published before initialisation so fragments and helpers created during initData can
        // already reach this activity.
        instance = this;

        // Same preferences file the location flags use; opened here so the permission chain
        // started below can read and write it.
        prefs       = getSharedPreferences("ActAppInit", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        app = (MyApp) getApplication();
        // Runs initComponents only when the application says it has not been done, so a repeated
        // onCreate reuses the existing components.
        if (!app.initialized) app.initComponents(context);

        // The launcher has to be registered during onCreate, before the activity is started,
        // because registering later throws; the lambda passes the granted flag to
        // onPushPermissionResult.
        ActHotPlace p = this; m_PushPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> p.onPushPermissionResult(result));

        // initData, and with it the pager, tab views and link routing, runs only when this check
        // returns true; otherwise pager stays null and the null checks around it make tab switches
        // no-ops.
        if (GooglePlayServicesErrorDialogFragment.showDialogIfNotAvailable(this)) {
            initData();
        }

        // Until the guide popup has been confirmed once, it starts the chain that ends in the
        // notification request; afterwards only the notification request runs.
        if (!SeeonStatus.getMyInfo(context).getPermissionPopupStatus()) {
            showPermissionPopup();
        } else {
            requestNotificationPermission();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Routes the new extras at once; setIntent is not called, so getItem and later getIntent()
        // calls still see the original launch intent.
        handleLinkRouter(intent.getExtras());
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results for REQUEST_PERMISSIONS go to the search fragment's default instance;
        // other request codes are left to the superclass.
        if (requestCode == REQUEST_PERMISSIONS) {
            SearchFragment.getDefaultInstance().onPermissionResult(grantResults);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        // After clearing, static helpers such as setPagingEnabled skip their work instead of
        // touching views of a destroyed activity.
        if (instance == this) {
            instance = null;
            pager = null;
        }
        super.onDestroy();
    }

    // =========================================================================
    // 1. init data Starts here
    // =========================================================================

    /**
     * 앱 진입 초기 데이터 설정.
     */
    public void initData() {

        // ── 1. 옵션 초기화 ──────────────────────────────────────────────────
        ImageOptionsFactory.init(this);
        // The factory must be initialised with a context before create is called.
        locationData = ImageOptionsFactory.create(false);
        // ── 2. Intent 파라미터 파싱 ─────────────────────────────────────────
        boolean isWebEvent = false;
        // Each extra falls back to false, null or 0 when absent, so a plain launch opens the first
        // page with no area and no notices.
        Intent intent = getIntent();
        if (intent != null) {
            isPush         = intent.getBooleanExtra(ActAppInit.EXTRA_IS_PUSH_KEY, false);
            pushData       = intent.getParcelableExtra(ActAppInit.EXTRA_PUSH_DATA_KEY);
            // The extra must be an ArrayList of VersionSubInfo; showNotices reads it later in this
            // method.
            messageList    = (ArrayList<VersionSubInfo>) intent.getSerializableExtra(ActAppInit.EXTRA_MSG_DATA_KEY);
            m_sHpAreaKey    = intent.getStringExtra(Constant.INTENT_DATA_HPAREA);
            m_sHpAreatitle  = intent.getStringExtra(Constant.INTENT_DATA_HPAREANM);
            m_nFragPosition = intent.getIntExtra(Constant.INTENT_DATA_FRAG_POS, 0);
            // A web-event launch sets this so the notice dialogs below are not shown.
            isWebEvent      = intent.getBooleanExtra(KEY_WEB_EVENT, false);

        }

        // ── 3. 화면 초기화 ──────────────────────────────────────────────────
        tabListeners = new ArrayList<>();

        // Sets the change-my-image flag on the stored user info before the pages are built.
        SeeonStatus.getMyInfo(activity).setChangeMyImage(true);
        // Must come after tabListeners is created, because attaching the adapter and selecting
        // page 0 can make the pager build fragments, and getItem registers each one through
        // addTabListener.
        initViews();

        // ── 4. 앱 초기 정보 조회 / 공지 표시 ────────────────────────────────
        loadAppInit();

        // Notices are skipped for web-event launches; the link routing below runs either way.
        if (!isWebEvent) {
            showNotices();
        }

        // ── 5. 딥링크 처리 ──────────────────────────────────────────────────
        handleLinkRouter(getIntent().getExtras());
    }

    // =========================================================================
    // 2. 딥링크 / 검색 처리
    // =========================================================================

    public static final String EXTRA_UP_HPAREA_ID = "EXTRA_UP_HPAREA_ID";
    /**
     * Extra keys read by getItem and initData; KEY_HPAREA_ID and KEY_HPAREA_NAME are written by
     * the restart intents built for the area-change push in handleLinkRouter and onActivityResult.
     */
    public static final String KEY_HPAREA_ID      = "EXTRA_HPAREA_ID";
    public static final String KEY_HPAREA_NAME    = "EXTRA_HPAREA_NAME";
    public static final String KEY_WEB_EVENT      = "EXTRA_WEB_EVENT";

    /**
     * 번들에 담긴 링크 / 푸시 정보에 따라 화면을 이동한다.
     */
    public void handleLinkRouter(Bundle bundle) {
        // An intent without extras gives a null bundle, and then there is nothing to route.
        if (bundle == null) return;

        // Any exception in the link part, such as a non-numeric id passed to Integer.parseInt or a
        // missing app_url, is printed, and routing goes on with the page position and push steps
        // after the catch.
        try {
            Boolean    isLink        = false;
            boolean    bIsTphoneType = bundle.getBoolean(ActAppInit.EXTRA_TPHONE_TYPE_KEY, false);
            BaseBundle nativeBranch  = null;

            isLink       = bundle.getBoolean(ActAppInit.EXTRA_IS_LINK_KEY, false);
            nativeBranch = bundle.getBundle(ActAppInit.EXTRA_LINK_DATA_KEY);
            // Reset on every call, so a bundle without the key gives 0 and the page switch after
            // the try is skipped.
            m_nFragPosition = bundle.getInt(Constant.INTENT_DATA_FRAG_POS, 0);
            String hparea = bundle.getString(Constant.INTENT_DATA_HPAREA);
            String hpareanm = bundle.getString(Constant.INTENT_DATA_HPAREANM);

            // An area passed as plain extras is parsed, stored on this activity and applied to the
            // restaurant page; a non-numeric value throws and ends the link part early.
            if (hparea != null) {
            m_nHpAreaId = Integer.parseInt(hparea);
            m_sHpAreatitle = hpareanm;

            SeeonStructure.HpAreaInfo hpAreaInfo = new SeeonStructure.HpAreaInfo();
            hpAreaInfo.hpAreaId = m_nHpAreaId;
            hpAreaInfo.hpAreaTitle = m_sHpAreatitle;
            HotPlaceFragment.getInstance().applyHpAreaInfo(hpAreaInfo, false);
            }

            // Link data is checked first: webLinkUrl wins over type, each handled type either
            // returns or falls through to the page position and push steps, and a link with
            // neither url nor type returns at once.
            if (isLink && nativeBranch != null) {
                String sType = nativeBranch.getString("type");
                String sWebLinkUrl = nativeBranch.getString("webLinkUrl");
                // Both the plain key and the app_ prefixed key are accepted for the type, and
                // likewise for pid and uid below.
                if (sType == null) sType = nativeBranch.getString("app_type");

                // A web link opens in the web view and returns, so page position and push data in
                // the same bundle are ignored.
                if (sWebLinkUrl != null) {
                    Intent i = new Intent(this, ActWebView.class);
                    i.putExtra(Constant.INTENT_DATA_WEB_URL, sWebLinkUrl);
                    startActivity(i);
                    return;
                } else if (sType != null) {
                    // Opens the place detail for the numeric pid, then moves the pager to the
                    // restaurant page behind it.
                    if (sType.equals("poidetail") || sType.equals("place")) {
                        // "pid" 가 없으면 "app_pid" 사용
                        String sPid = nativeBranch.getString("pid");
                        if (sPid == null) sPid = nativeBranch.getString("app_pid");
                        // An empty or missing pid does not return, so control falls through to the
                        // page position and push steps.
                        if (sPid != null && sPid.length() > 0) {
                            ActionClickListeners.placeDetailListener(this, Integer.parseInt(sPid)).onClick(null);

                            if (pager != null)
                                pager.setCurrentItem(TAB_RESTAURANT);
                            return;
                        }

                    } else if (sType.equals("userstory") || sType.equals("user")) {
                        // "uid" 가 없으면 "app_uid" 사용
                        String sUid = nativeBranch.getString("uid");
                        if (sUid == null) sUid = nativeBranch.getString("app_uid");
                        if (sUid != null && sUid.length() > 0) {
                            ActionClickListeners.myStoryListener(this, Integer.parseInt(sUid)).onClick(null);
                            return;
                        }

                    } else if (sType.equals("magazine")) {

                        // Only switches to the theme page and does not return, so a positive
                        // m_nFragPosition from the same bundle can move the pager again after the
                        // try.
                        if (pager != null)
                            pager.setCurrentItem(TAB_THEME);

                    } else if (sType.equals("magazinedetail")) {

                        String sUrl = nativeBranch.getString("app_url");
                        String sTitle = nativeBranch.getString("magazinetitle");
                        String sMagazineMid = "";


                        // Pulls the mid parameter out of the query by hand. Example: app_url
                        // ending "detail?mid=12&x=1" splits at "?" into "mid=12&x=1", then into
                        // "mid=12" and "x=1"; only pairs with exactly one "=" count, so
                        // sMagazineMid becomes "12". With no "?" or no mid pair it stays empty,
                        // and a pair like "a=b=c" is skipped.
                        if (sUrl.split("\\?") != null && sUrl.split("\\?").length > 1) {
                            String query = sUrl.split("\\?")[1];
                            if (query != null && query.length() > 0) {
                                String[] pairs;
                                pairs = query.split("&");
                                for (String pair : pairs) {
                                    String[] keyValue = pair.split("=");
                                    if (keyValue != null && keyValue.length == 2) {
                                        // The one-argument URLDecoder.decode uses the platform
                                        // default charset and turns "+" into a space.
                                        String key = URLDecoder.decode(keyValue[0]);
                                        String value = URLDecoder.decode(keyValue[1]);
                                        if ("mid".equals(key)) {
                                            sMagazineMid = value;
                                        }
                                    }
                                }
                            }
                        }

                        // The title starts as the magazine detail string and is replaced below by
                        // magazinetitle when that is non-empty.
                        Intent intent = new Intent(this, ActWebView.class);
                        intent.putExtra(Constant.INTENT_DATA_WEB_URL, sUrl);
                        intent.putExtra(Constant.INTENT_DATA_TOP_TITLE , getResources().getString(R.string.magazine_detail));
                        intent.putExtra("magazineType" , true);
                        intent.putExtra("magazinemid" , sMagazineMid);

                        // An empty title keeps the default and also leaves the magazinetitle extra
                        // unset.
                        if (sTitle != null && sTitle.length() > 0) {
                            intent.putExtra("magazinetitle", sTitle);
                            intent.putExtra(Constant.INTENT_DATA_TOP_TITLE, sTitle);
                        }

                        startActivity(intent);

                        // Puts the theme page behind the web view so going back lands there.
                        if (pager != null)
                            pager.setCurrentItem(TAB_THEME);
                        return;

                    } else if (sType.equals("searchresult")) {
                        String sPname = nativeBranch.getString("app_pname");
                        String sort = nativeBranch.getString("sort");
                        String lat = nativeBranch.getString("lat");
                        String lng = nativeBranch.getString("lng");

                        // Search results open only for a non-empty keyword; sort, lat and lng are
                        // passed as strings, null when absent.
                        if (sPname != null && sPname.length() > 0) {
                            Intent intent = new Intent(this, ActSearchResult.class);
                            intent.putExtra(ActSearchResult.EXTRA_KEY_KEYWORD, sPname);
                            intent.putExtra(ActSearchResult.EXTRA_KEY_SORT, sort);
                            intent.putExtra(ActSearchResult.EXTRA_KEY_LAT, lat);
                            intent.putExtra(ActSearchResult.EXTRA_KEY_LNG, lng);
                            startActivity(intent);
                            return;
                        }

                    } else if (sType.equals("area")) {
                        // AREA 타입: hpAreaId + hpAreaNm
                        int hpAreaId = Integer.parseInt(nativeBranch.getString("hpAreaId"));
                        // Stores the area on this activity and tells the restaurant page to
                        // switch; there is no return, so control falls through to the steps after
                        // the try, and a missing hpAreaId makes parseInt throw before this point.
                        String hpAreaNm = nativeBranch.getString("hpAreaNm");

                        setHpAreaId(hpAreaId);
                        setHpAreaTitle(hpAreaNm);
                        HotPlaceFragment.getInstance().setHpArea(hpAreaId, hpAreaNm);
                    }
                } else {
                    // With neither url nor type, bIsTphoneType opens the place detail for a
                    // pending count above 0; either way this branch returns before the push step.
                    if (bIsTphoneType) {
                        int pendingPid = AppUtils.getPendingCount();
                        if (pendingPid > 0) {
                            ActionClickListeners.placeDetailListener(this, pendingPid).onClick(null);
                        }
                    }
                    return;
                }
            } else if (hparea != null && hpareanm != null) {
                setCurrentTab(TAB_RESTAURANT);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after link types that do not return, after an exception, or when the bundle had
        // no link; only a position above 0 moves the pager.
        if(m_nFragPosition > 0) {
            if (pager != null)
                pager.setCurrentItem(m_nFragPosition);
        }

        // Push data is read again from this bundle, replacing what initData took from the launch
        // intent.
        isPush = bundle.getBoolean(ActAppInit.EXTRA_IS_PUSH_KEY, false);
        pushData = bundle.getParcelable(ActAppInit.EXTRA_PUSH_DATA_KEY);
        if (isPush && pushData != null) {

            if( (pushData.url!=null && pushData.url.length()>0 && !pushData.url.startsWith("param://"))){
                String sUrl = pushData.url;
                // The first character decides: "_" marks an in-app URI, so "_abc" passes "abc" to
                // viewUriListener, and anything else opens in the web view with the push message
                // as title. This needs a non-empty url, which the check above guarantees.
                String schemeFlag = sUrl.substring(0, 1);
                if (!schemeFlag.equals("_")) {
                    Intent intent = new Intent(this, ActWebView.class);
                    intent.putExtra(Constant.INTENT_DATA_TOP_TITLE, pushData.message);
                    intent.putExtra(Constant.INTENT_DATA_WEB_URL, pushData.url);
                    startActivity(intent);
                } else if (schemeFlag.equals("_")) {
                    schemeFlag = sUrl.substring(1, sUrl.length());
                    View.OnClickListener reactionListener = ActionClickListeners.viewUriListener(context,schemeFlag);
                    reactionListener.onClick(null);
                }

            }else{

                // The type must be numeric; this part is outside the try, so a parse failure
                // propagates to the caller.
                switch(Integer.parseInt(pushData.type)){

                    case SeeonMsgService.TYPE_GET_SIKSIN: // 지역 변경 후 화면 재시작
                        // Restarts this activity with the current extras, the push flag set to
                        // false so the new instance does not run this push again, and the area id
                        // and name that getItem reads; finish runs first, with animations turned
                        // off, so the swap is not visible.
                        Intent intent = new Intent(this, ActHotPlace.class);
                        intent.putExtras(getIntent());
                        intent.putExtra(ActAppInit.EXTRA_IS_PUSH_KEY, false);
                        intent.putExtra(KEY_HPAREA_ID, Integer.parseInt(pushData.hpAreaId));
                        intent.putExtra(KEY_HPAREA_NAME, pushData.hpAreaNm);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        finish();
                        overridePendingTransition(0, 0);
                        startActivity(intent);
                        break;

                    case SeeonMsgService.TYPE_REPLY: // 테마매거진 상세 페이지
                    case SeeonMsgService.TYPE_LIKE_REVIEW:
                        try{
                            // Each detail case has its own try, so a non-numeric id only skips
                            // that screen.
                            ActionClickListeners.storyDetailByTidListener(activity, Integer.parseInt(pushData.tid)).onClick(null);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;

                    case SeeonMsgService.TYPE_NOTIFYCATION: // 공지사항 페이지
                        Intent webVeiwIntent = new Intent(activity, ActWebView.class);
                        webVeiwIntent.putExtra(Constant.INTENT_DATA_TOP_TITLE, activity.getResources().getString(R.string.notice));
                        webVeiwIntent.putExtra(Constant.INTENT_DATA_WEB_URL, pushData.url);
                        // The notice web view starts only when the push carries a url.
                        if(pushData.url != null){
                            activity.startActivity(webVeiwIntent);
                        }
                        break;

                    case SeeonMsgService.TYPE_LIKE: // 사용자 상세 페이지
                        try{
                            ActionClickListeners.myStoryListener(activity, Integer.parseInt(pushData.uid)).onClick(null);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;

                    case SeeonMsgService.TYPE_COUPON_PLACE: // 맛집 상세 페이지
                        View.OnClickListener reactionListener = ActionClickListeners.placeWebViewListener(activity, Integer.parseInt(pushData.pid), true);
                        reactionListener.onClick(null);
                        break;

                    case SeeonMsgService.TYPE_FS_REVIEW: // 피드 스토리 상세 페이지
                        try{
                            ActionClickListeners.storyDetailByFsTidListener(activity, pushData.fsStoryId).onClick(null);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;

                }
            }

            // Cleared after dispatch so a later call with a bundle lacking push data cannot replay
            // this push.
            isPush = false;
            pushData = null;
        }
    }

    /**
     * 앱 재실행.
     */
    public void restartApp() {
        // Builds a fresh task for the package's launch activity, starts it, then ends the process
        // with System.exit so all in-memory state, statics included, is rebuilt from scratch.
        Intent intent = getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        ComponentName componentName = intent.getComponent();
        Intent restartIntent = Intent.makeRestartActivityTask(componentName);
        startActivity(restartIntent);
        System.exit(0);
    }

    // =========================================================================
    // 3. 상단 / 하단 GNB (슬라이딩 탭)
    // =========================================================================

    public void initViews() {
        baseLayout = (RelativeLayout) findViewById(R.id.ly_Base);
        ActivityUtil.setStatusBarColor(activity, context.getResources().getColor(R.color.color_white), baseLayout, true);
        topTitle = (MyTopTitle) findViewById(R.id.header);
        topTitle.visibleUnderLine(false);

        activity = this;
        pager            = (CustomViewPager) findViewById(R.id.pager);
        // A limit equal to the page count keeps all five pages alive, so their fragments and
        // registered tab listeners persist across tab switches.
        pager.setOffscreenPageLimit(TAB_COUNT);

        pagerAdapter = new HotPlacePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // Swipes reach updateTabFocus with bMoveTab true; setCurrentItem on the page already shown
        // does not fire onPageSelected again, so the two calls do not loop.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            @Override public void onPageSelected(int position) { updateTabFocus(position, true); }
            @Override public void onPageScrollStateChanged(int state) {}
        });

        // Each slot is filled at its tab index so updateTabFocus can repaint by index.
        m_lyTabs[TAB_RESTAURANT] = (ImageView)findViewById(R.id.ivRestaurant);
        m_lyTabs[TAB_THEME] = (ImageView)findViewById(R.id.ivTheme);
        m_lyTabs[TAB_SEARCH] = (ImageView)findViewById(R.id.ivSearch);
        m_lyTabs[TAB_MYPAGE] = (ImageView)findViewById(R.id.ivMypage);
        m_lyTabs[TAB_EXTRA] = (ImageView)findViewById(R.id.ivSiksin);
        m_txTabs[TAB_RESTAURANT] = (TextView)findViewById(R.id.tvRestaurant);
        m_txTabs[TAB_THEME] = (TextView)findViewById(R.id.tvTheme);
        m_txTabs[TAB_SEARCH] = (TextView)findViewById(R.id.tvSearch);
        m_txTabs[TAB_MYPAGE] = (TextView)findViewById(R.id.tvMypage);
        m_txTabs[TAB_EXTRA] = (TextView)findViewById(R.id.tvSiksin);

        // Paints the first tab as selected and puts the pager on page 0 before any click.
        updateTabFocus(TAB_RESTAURANT, true);

        LinearLayout tabRestaurant = (LinearLayout) findViewById(R.id.tabRestaurant);
        tabRestaurant.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                animateTabIcon((ImageView)findViewById(R.id.ivRestaurant));
                // A tap on the restaurant tab while it is already shown scrolls its list to the
                // top as well as reselecting it.
                if(pager.getCurrentItem() == TAB_RESTAURANT)
                    HotPlaceFragment.getInstance().scrollToTop();
                updateTabFocus(TAB_RESTAURANT, true);
            }
        });

        LinearLayout tabTheme = (LinearLayout) findViewById(R.id.tabTheme);
        tabTheme.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                animateTabIcon((ImageView)findViewById(R.id.ivTheme));
                // The theme tab behaves the same way, scrolling the magazine list to the top on a
                // repeat tap.
                if(pager.getCurrentItem() == TAB_THEME)
                    MagazineFragment.getInstance().scrollToTop();
                updateTabFocus(TAB_THEME, true);
            }
        });

        LinearLayout tabSearch = (LinearLayout) findViewById(R.id.tabSearch);
        tabSearch.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                animateTabIcon((ImageView)findViewById(R.id.ivSearch));
                updateTabFocus(TAB_SEARCH, true);
            }
        });

        LinearLayout tabMypage = (LinearLayout) findViewById(R.id.tabMypage);
        tabMypage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                animateTabIcon((ImageView)findViewById(R.id.ivMypage));
                updateTabFocus(TAB_MYPAGE, true);
            }
        });

        LinearLayout tabSiksin = (LinearLayout) findViewById(R.id.tabSiksin);
        tabSiksin.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                animateTabIcon((ImageView)findViewById(R.id.ivSiksin));
                updateTabFocus(TAB_EXTRA, true);
            }
        });



    }

    /**
     * Static so fragments can lock swiping; nothing happens before initViews or after onDestroy.
     */
    public static void setPagingEnabled(boolean enabled) {
        if (pager != null) {
            pager.setPagingEnabled(enabled);
        }
    }

    /**
     * Showing the bar also gives focus back to the pager and marks it as a scroll container;
     * hiding only changes visibility. Showing needs pager to be set.
     */
    public static void setBottomBarVisible(boolean visible) {
        if (bottomBar != null) {
            if (visible) {
                bottomBar.setVisibility(View.VISIBLE);
                pager.setFocusable(true);
                pager.requestFocus();
                pager.setScrollContainer(true);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Repaints every tab: the selected index gets its "_on" icon and orange text, the rest their
     * normal icon and black text. Example: newPos 2 highlights the search tab and resets tabs 0,
     * 1, 3 and 4.
     */
    private void updateTabFocus(int newPos, Boolean bMoveTab) {
        for (int i = 0; i < TAB_COUNT; i++) {

            if(newPos == i) {
                m_lyTabs[i].setBackgroundResource(m_nTabIconSelect[i]);
                m_txTabs[i].setTextColor( ContextCompat.getColor(this, R.color.renewal_orange));
            }else {
                m_lyTabs[i].setBackgroundResource(m_nTabIcon[i]);
                m_txTabs[i].setTextColor( ContextCompat.getColor(this, R.color.renewal_black));
            }
        }

        // Every caller in this class passes true; the value decides whether the pager follows the
        // highlighted tab.
        if(bMoveTab)
            pager.setCurrentItem(newPos);

        // 내 정보 탭 선택 시 갱신
        if(newPos == TAB_MYPAGE) {
            // User info is refreshed on every visit to the my-page tab, whether by tap or by
            // swipe.
            MyPageFragment.getInstance().refreshUserInfo();
        }

        if (newPos != TAB_SEARCH) { // 검색 탭이 아닌 경우 키보드 숨김
            SearchFragment.getDefaultInstance().hideKeyboard();
        }


    }

    // 탭 아이콘 흔들기 애니메이션
    private void animateTabIcon(ImageView view) {
        // An effect value of -1 means no click effect; any other value is played before the shake.
        int effect = AppStateHelper.getTabClickEffect(this);
        if (effect != -1) {
            AppStateHelper.playTabClickEffect(this, effect);
        }
        // Shake sequence: 0 to -30 degrees in 50 ms, -30 to 30 in 100 ms, 30 to -30 in 100 ms,
        // then back to 0 in 50 ms, for 300 ms in total and ending at rest.
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(ObjectAnimator.ofFloat(view, View.ROTATION, 0.0F, -30.0F).setDuration(50L),
                ObjectAnimator.ofFloat(view, View.ROTATION, -30.0F, 30.0F).setDuration(100L),
                ObjectAnimator.ofFloat(view, View.ROTATION, 30.0F, -30.0F).setDuration(100L),
                ObjectAnimator.ofFloat(view, View.ROTATION, -30.0F, 0.0F).setDuration(50L));
        set.start();
    }

    /**
     * Needs initViews to have run, since pager is null before that and after onDestroy.
     */
    public int getCurrentPage() {
        return pager.getCurrentItem();
    }

    /**
     * 알림 권한 요청
     * - API 33 이상에서만 동작
     * - 권한이 없고 shouldShowRequestPermissionRationale 가 false 인 경우에만 권한 요청
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int checkValue = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.POST_NOTIFICATIONS);

            if (checkValue != 0 && !shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // PERMISSION_GRANTED is 0, so any other value means not granted; the result comes
                // back through the launcher to onPushPermissionResult.
                m_PushPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * The first call with neither flag set shows the in-app rationale and marks it as shown; later
     * calls, including the one made by the rationale's OK button, go to TedPermission for coarse
     * and fine location, whose listener stores the outcome and moves on to the notification
     * request.
     */
    public void requestLocationPermission() {
        boolean isLocationPopupAllowed = prefs.getBoolean(PREF_KEY_LOC_ALLOWED, false);
        boolean locationPopupShowble = prefs.getBoolean(PREF_KEY_LOC_ALLOW_POPUPED, false);
        if (!locationPopupShowble && !isLocationPopupAllowed) {
            this.showLocationRationaleDialog();
            // Committed as soon as the dialog opens, so the rationale is shown once and later
            // calls go straight to the system check.
            prefsEditor.putBoolean(PREF_KEY_LOC_ALLOW_POPUPED, true).commit();
        } else {
            TedPermission.with(context).setPermissionListener(permissionListener).setRationaleMessage(getString(R.string.need_permission_location))
                    .setDeniedMessage(getString(R.string.denied_message))
                    .setPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).check();
        }
    }

    public void showLocationRationaleDialog() {

        // Not cancelable, so the user has to pick one button and the chain always continues from
        // one of the two handlers.
        AlertDialog ad = new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.agree_using_location_info))
                .setMessage(getResources().getString(R.string.want_use_current_location)).setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        prefsEditor.putBoolean(PREF_KEY_LOC_ALLOWED, false).commit();
                        requestNotificationPermission();
                    }
                })

                .setPositiveButton(getResources().getString(R.string.ok_2), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Stores consent and calls requestLocationPermission again; with the popup
                        // flag now true, that call takes the TedPermission branch.
                        prefsEditor.putBoolean(PREF_KEY_LOC_ALLOWED, true).commit();
                        requestLocationPermission();
                    }
                }).create();
        ad.show();
        // Called after show, when the dialog's views have been created.
        AppUtils.tintTitleDivider(context, ad);
    }

    /**
     * Both outcomes record the result and continue with the notification request, so the chain
     * ends the same way whether location is granted or denied.
     */
    PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
            prefsEditor.putBoolean(PREF_KEY_LOC_ALLOWED, true).commit();
            requestNotificationPermission();
        }

        @Override
        public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            prefsEditor.putBoolean(PREF_KEY_LOC_ALLOWED, false).commit();
            requestNotificationPermission();
        }
    };

    public void showPermissionPopup() {
        permissionDialog = new PermissionGuideDialog(app, context, new PermissionGuideDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog d) {
                // Marking the popup as confirmed makes onCreate skip it on later launches; the
                // dialog is closed before the location flow starts so its rationale is not layered
                // on top.
                SeeonStatus.getMyInfo(context).setPermissionPopupStatus(true);
                d.dismiss();
                requestLocationPermission();
            }
        });
        permissionDialog.show();
    }

    /**
     * Walks messageList in order and shows one dialog per known type; dialogs are stacked, so the
     * last message is on top, and unknown types are skipped.
     */
    public void showNotices() {
        getSharedPreferences("TAG_IMG_MSG", MODE_PRIVATE);
        // This local prefs hides the field of the same name; ids of messages already shown live in
        // the "TAG_MSG" file.
        SharedPreferences prefs = getSharedPreferences("TAG_MSG", MODE_PRIVATE);

        if (messageList != null) { // Notice(0.알림 1.선택업데이트 2.1회만알림 3.강제업데이트)
            for (int i = 0; i < messageList.size(); i++) {
                // Type "0" is a plain notice that only needs OK.
                if (messageList.get(i).type.equals("0")) {
                    new AlertDialog.Builder(this).setTitle(R.string.notification).setMessage(messageList.get(i).text).setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialogInterface, int i) { }
                            }).show();
                } else if (messageList.get(i).type.equals("1")) {
                    // Type "1" lets the user dismiss with cancel; OK starts the process killer,
                    // finishes this screen and opens the app's market page.
                    new AlertDialog.Builder(this).setTitle(R.string.notification).setMessage(messageList.get(i).text).setCancelable(false)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialogInterface, int i) { }
                            }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    AppUtils.startProcessKiller(ActHotPlace.this);
                                    finish();
                                    AppUtils.openOwnMarketPage(ActHotPlace.this);
                                }
                            }).show();
                } else if (messageList.get(i).type.equals("2")) {
                    try {
                        boolean isPass = false;
                        // KEY_MSG_ID holds a comma-separated list of message ids already shown.
                        // Example: stored "3,7" with mid "7" splits into "3" and "7", matches, and
                        // the dialog is skipped; mid "9" stores "3,7,9" and shows the dialog.
                        String savedMsgIds = prefs.getString("KEY_MSG_ID", null);
                        String msgid = messageList.get(i).mid;

                        if(savedMsgIds != null){
                            String preval[] = savedMsgIds.split(",");
                            for(int k=0; k<preval.length;k++){
                                if(preval[k].equals(msgid)){
                                    isPass = true;
                                    break;
                                }
                            }
                        }

                        if(!isPass){
                            // The id is saved before the dialog appears, so the message counts as
                            // seen even if it is never confirmed.
                            prefs.edit().putString("KEY_MSG_ID", (savedMsgIds != null ? savedMsgIds + "," : "") + msgid).commit();
                            new AlertDialog.Builder(this).setTitle(R.string.notice).setMessage(messageList.get(i).text)
                                    .setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) { }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (messageList.get(i).type.equals("3")) {
                    // Type "3" is not cancelable and has only OK, so the only way out is the
                    // update path.
                    new AlertDialog.Builder(this).setTitle(R.string.notice).setMessage(messageList.get(i).text).setCancelable(false)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    AppUtils.startProcessKiller(ActHotPlace.this);
                                    finish();
                                    AppUtils.openOwnMarketPage(ActHotPlace.this);
                                }
                            }).show();
                }
            }
        }
    }

    /**
     * Only logged-in users fetch app init: the API client is built on a computation thread, the
     * request runs on io, and the result returns on the main thread to update the alarm badges.
     */
    public void loadAppInit() {
        SeeonMe mMyInfo = SeeonStatus.getMyInfo(this);
        boolean isLogin = mMyInfo.isLogin();
        if (isLogin) {
            Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                    .subscribeOn(Schedulers.computation())
                    .flatMap(api -> requestAppInit(api))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onAppInitResult(result), e -> onAppInitError(e));
        }
    }

    /**
     * Sends the JWT token, the header value and the app state; subscribeOn io moves the network
     * call off the computation thread.
     */
    private SingleSource<res_appinit> requestAppInit(APIInterface api) throws Exception {
        return api.getAppInit(app.getJwtToken(), NetworkModule.getHeaderValueV2(context), AppStateHelper.getAppState(this))
                .subscribeOn(Schedulers.io());
    }

    // 알림 개수 반영
    private static void onAppInitResult(res_appinit result) throws Exception {
        // Each page gets the count only if its instance exists, so a result that arrives before
        // the pages are created is dropped.
        if (HotPlaceFragment.isInstanceCreated()) {
            HotPlaceFragment.getInstance().setAlarmCount(result.data.alarmCnt);
        }
        if (MagazineFragment.hasInstance()) {
            MagazineFragment.getInstance().setAlarmCount(result.data.alarmCnt);
        }
    }

    /**
     * Errors are ignored, and the badges keep whatever they showed before.
     */
    private static void onAppInitError(Throwable e) throws Exception {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With RESULT_OK the request code picks the branch; result code 1001 is handled for any
        // request; any other result matters only for a login request that ended with the user
        // logged in.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SEARCH_AREA) {
                // Falls back to 2 when the extra is absent; the sort branch below falls back to 1.
                int searchArea = data.getIntExtra(SearchAreaActivity.EXTRA_SEARCH_AREA, 2);
                HotPlaceFragment.getInstance().setLocationMode(searchArea);

            } else if (requestCode == REQUEST_SORT) {
                int searchSort = data.getIntExtra(ChooseSortActivity.EXTRA_SORT_TYPE, 1);
                HotPlaceFragment.getInstance().changeSortAndReload(searchSort);

            }
            else if (requestCode == REQUEST_PUSH_DETAIL) {
                // Badges are zeroed whether or not data came back, before the null check below.
                HotPlaceFragment.getInstance().setAlarmCount(0);
                MagazineFragment.getInstance().setAlarmCount(0);

                if (data == null) return;

                // Dispatches the returned push the same way handleLinkRouter does: a usable url
                // first, otherwise the numeric type.
                SeeonStructure.PushData pushData = (SeeonStructure.PushData) data.getParcelableExtra("data");
                if(pushData.url!=null && pushData.url.length()>0 && !pushData.url.startsWith("param://")) {
                    String sUrl = pushData.url;
                    String schemeFlag = sUrl.substring(0, 1);
                    if (!schemeFlag.equals("_")) {
                        Intent intent = new Intent(this, ActWebView.class);
                        intent.putExtra(Constant.INTENT_DATA_TOP_TITLE, pushData.message);
                        intent.putExtra(Constant.INTENT_DATA_WEB_URL, pushData.url);
                        startActivity(intent);
                    } else if (schemeFlag.equals("_")) {
                        schemeFlag = sUrl.substring(1, sUrl.length());

                        View.OnClickListener reactionListener = ActionClickListeners.viewUriListener(context, schemeFlag);
                        reactionListener.onClick(null);
                    }
                }else{
                    switch(Integer.parseInt(pushData.type)){

                        case SeeonMsgService.TYPE_GET_SIKSIN: // 지역 변경 후 화면 재시작
                            // Unlike handleLinkRouter, this modifies and restarts the activity's
                            // own intent object instead of a copy, so the area extras are written
                            // into it directly.
                            Intent intent = getIntent();
                            intent.putExtra(ActAppInit.EXTRA_IS_PUSH_KEY, false);
                            intent.putExtra(KEY_HPAREA_ID, Integer.parseInt(pushData.hpAreaId));
                            intent.putExtra(KEY_HPAREA_NAME, pushData.hpAreaNm);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(intent);
                            break;

                        case SeeonMsgService.TYPE_REPLY: // 테마매거진 상세 페이지
                        case SeeonMsgService.TYPE_LIKE_REVIEW:
                            try{
                                ActionClickListeners.storyDetailByTidListener(activity, Integer.parseInt(pushData.tid)).onClick(null);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;

                        case SeeonMsgService.TYPE_NOTIFYCATION: // 공지사항 페이지
                            Intent webVeiwIntent = new Intent(activity, ActWebView.class);
                            webVeiwIntent.putExtra(Constant.INTENT_DATA_TOP_TITLE, activity.getResources().getString(R.string.notice));
                            webVeiwIntent.putExtra(Constant.INTENT_DATA_WEB_URL, pushData.url);
                            if(pushData.url != null){
                                startActivity(webVeiwIntent);
                            }
                            break;

                        case SeeonMsgService.TYPE_LIKE: // 사용자 상세 페이지
                            try{
                                ActionClickListeners.myStoryListener(activity, Integer.parseInt(pushData.uid)).onClick(null);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;

                        case SeeonMsgService.TYPE_COUPON_PLACE: // 맛집 상세 페이지
                            View.OnClickListener reactionListener = ActionClickListeners.placeWebViewListener(activity, Integer.parseInt(pushData.pid), true);
                            reactionListener.onClick(null);
                            break;

                        case SeeonMsgService.TYPE_FS_REVIEW: // 피드 스토리 상세 페이지
                            try{
                                ActionClickListeners.storyDetailByFsTidListener(activity, pushData.fsStoryId).onClick(null);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            } else if (requestCode == REQUEST_REVIEW) {

            } else if (requestCode == REQUEST_LOGIN) {
                // Restarts only when the login screen left the user logged in.
                if (SeeonStatus.getMyInfo(this).isLogin()) {
                    restartApp();
                }
            } else if (requestCode == REQUEST_SIGN_UP) {
                // Sign-up always restarts the app so every screen is rebuilt with the new account.
                restartApp();
            } else if (requestCode == REQUEST_HOME_TAB){
                if(pager != null)
                    pager.setCurrentItem(TAB_RESTAURANT);
            } else if (requestCode == REQUEST_WEB_RESULT ){
            } else if (requestCode == MyPageFragment.REQUEST_PROFILE_SETTING ){
                if (SeeonStatus.getMyInfo(this).isLogin()) {
                    MyPageFragment.getInstance().refreshProfileHeader();
                }
            }else if (requestCode == 2 && data != null){
                String sUrl = data.getStringExtra("url");
                Intent intent = new Intent(this, ActWebView.class);
                intent.putExtra(Constant.INTENT_DATA_WEB_URL, sUrl);
                intent.putExtra(ActWebView.EXTRA_TOP_TITLE_KEY, true);
                intent.putExtra(ActWebView.EXTRA_CONTROLLER_KEY, false);
                intent.putExtra("REQUEST_RECENTLYVIEW_CODE", true);
                startActivity(intent);
            }
        }else if(resultCode == 1001){
            // Result code 1001 from any request returns to the restaurant page and asks it to
            // reload with true.
            if (pager != null)
                pager.setCurrentItem(TAB_RESTAURANT);
            HotPlaceFragment.getInstance().reloadIfNeeded(true);
        } else if (requestCode == REQUEST_LOGIN && SeeonStatus.getMyInfo(this).isLogin()) {
            // A login screen that returns without RESULT_OK still restarts the app if the user is
            // now logged in.
            restartApp();
        }
    }

    /**
     * Moves the pager only; the tab bar is repainted through onPageSelected when the page changes.
     */
    public void setCurrentTab(int pos) {
        if (pager != null)
            pager.setCurrentItem(pos);
    }

    /**
     * The setters only store values; getItem reads them the next time it builds the restaurant
     * page, and nothing else is refreshed.
     */
    public void setHpAreaId(int hpAreaId) {
        this.m_nHpAreaId = hpAreaId;
    }

    public void setHpAreaTitle(String hpAreaTitle) {
        this.m_sHpAreatitle = hpAreaTitle;
    }

    public int getHpAreaId() {
        return m_nHpAreaId;
    }

    /**
     * A toast explaining push notifications appears only on denial; a grant changes nothing here.
     */
    private void onPushPermissionResult(Boolean result) {
        if (!result) {
            Toast.makeText(this, R.string.desc_push_info1, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // On any page after the first, back returns to the restaurant page; on the first page it
        // is handed to the app's exitOnDoubleBack.
        if (pager != null && pager.getCurrentItem()>0) {
            pager.setCurrentItem(TAB_RESTAURANT);
        } else {
            app.exitOnDoubleBack(context);
        }
    }

    // =========================================================================
    // 4. 내부 Adapter
    // =========================================================================

    public class HotPlacePagerAdapter extends BaseTabPagerAdapter
            implements PagerSlidingTabStrip.ViewTabProvider, PlaceAdapter.PlaceListener {

        /**
         * Titles are indexed by tab position, so their count sets getCount and must match
         * TAB_COUNT and the cases in getItem.
         */
        private final int[] tab_titles = {R.string.tab_search_place, R.string.tab_theme, R.string.search, R.string.tab_mypage, R.string.tab_siksin };

        public HotPlacePagerAdapter(FragmentManager fm) { super(fm); }

        @Override
        public int getCount() { return tab_titles.length; }

        @Override
        public CharSequence getPageTitle(int nPosition) { return getString(tab_titles[nPosition]); }

        /**
         * Left empty, so pages leaving the window are not removed; with the offscreen limit at
         * TAB_COUNT all pages stay loaded anyway.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {}

        @Override
        public View getPageView(int position) {
            // Inflates a tab view and sets its title from the same title array, indexed by
            // position.
            View v = View.inflate(ActHotPlace.this, R.layout.tab_view_main, null);
            TextView tv = v.findViewById(R.id.tvTitle);
            tv.setText(tab_titles[position]);
            return v;
        }

        @Override
        public Fragment getItem(int nPosition) {
            BaseFragment fragment = null;

            switch (nPosition) {
                case TAB_RESTAURANT:
                    // An area in the launch intent, as set by the area-change restart, wins over
                    // the stored one. Example: KEY_HPAREA_ID 15 builds the page for area 15 with
                    // its name, while an absent extra (-1) with m_nHpAreaId 0 builds it with 0 and
                    // a null name.
                    if(getIntent().getIntExtra(KEY_HPAREA_ID, -1) > 0){
                        int hpAreaId = getIntent().getIntExtra(KEY_HPAREA_ID, -1);
                        String hpAreaName = getIntent().getStringExtra(KEY_HPAREA_NAME);
                        fragment = HotPlaceFragment.newInstanceWithArea( 0, hpAreaId, hpAreaName );
                    }else {
                        if(m_nHpAreaId <= 0) {
                            fragment = HotPlaceFragment.newInstanceWithArea(0, 0, null);
                        } else {
                            fragment = HotPlaceFragment.newInstanceWithArea(0, m_nHpAreaId, m_sHpAreatitle);
                        }
                    }
                    break;
                case TAB_THEME:
                    fragment = MagazineFragment.newInstance(nPosition);
                    break;
                case TAB_SEARCH:
                    fragment = SearchFragment.newInstance(nPosition);
                    break;
                case TAB_MYPAGE:
                    fragment = MyPageFragment.newInstance(nPosition);
                    break;

                case TAB_EXTRA:
                    fragment = ExtraTabFragment.newInstance(nPosition);
                    break;

            }

            // Registers each created fragment as a tab listener, since BaseFragment is accepted
            // where a TabSelectListener is expected.
            addTabListener(fragment);
            return fragment;
        }
    }

    // ── fragment → pager (callback Interface) ────────────────────────────────
    public void addTabListener(TabSelectListener listener) { tabListeners.add(listener); }
}
