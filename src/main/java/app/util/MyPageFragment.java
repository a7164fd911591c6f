/*
 * Shows the signed-in user's profile page: a header with photo, name, area and counters above a
 * paged list of that user's reviews, liked places or liked reviews, or a login prompt when no
 * valid uid is stored. Creation runs initData, which resolves the uid and starts a user-info
 * request. The result fills storyData, and bindHeaderViews then inflates a fresh header, wires its
 * clicks to onClick and calls loadList for the first page. Requests run as RxJava Singles built
 * from a Retrofit APIInterface and report on the main thread to handlers that update shared
 * fields. The tab and sort fields set in onClick pick the list endpoint, while listOffset,
 * loadedCount and refreshing carry paging state from a request to handleListResponse. Logout
 * clears stored user data, cookies and notifications, then reruns initData.
 */
package app.util;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyUserPhoto;
import com.mivedor.hotplace.core.data.SeeonMe;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.maps.SeeonLocationManager;
import com.mivedor.hotplace.core.network.BodyParams;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.Packets;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.core.photo.PhotoGridActivity;
import com.mivedor.hotplace.services.SeeonPushProvider;
import com.mivedor.hotplace.services.SeeonPushRegistService;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.user_info.res_userInfo;
import com.mivedor.hotplace.ui.act.ActHotPlace;
import com.mivedor.hotplace.ui.act.ActLoginMain;
import com.mivedor.hotplace.ui.act.ActMyBookMark;
import com.mivedor.hotplace.ui.act.ActProfileSetting;
import com.mivedor.hotplace.ui.act.ActUserFavorite;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;
import retrofit2.Response;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONObject;

/**
 * Kept as one shared object through the static instance field. It is the click listener for every
 * header control, and its ActHotPlace.TabSelectListener callback does nothing.
 */
public class MyPageFragment extends BaseFragment implements ActHotPlace.TabSelectListener, View.OnClickListener {
    private static final String TAG = "FrMypage";

    public static final String ARG_POSITION = "position";

    /**
     * Set once by newInstance and not reset to null anywhere in this class, so later lookups reuse
     * the same fragment along with all of its field state.
     */
    public static MyPageFragment instance = null;

    /**
     * Passed to the hosting activity's startActivityForResult when ActProfileSetting opens, so the
     * result goes to the activity's onActivityResult rather than to this fragment.
     */
    public static final int REQUEST_PROFILE_SETTING = 1111;

    /**
     * Read from SeeonStatus in initData. SeeonMe.NULL_INT means no signed-in user, and isUserValid
     * checks for it before user info or lists are loaded.
     */
    public int userId; // 자신의 번호가 표시된다.
    private Context context;
    private MyApp app = null;
    private View rootView = null;
    private NetworkModule networkModule = null;

    /**
     * initData replaces this with a new object holding an empty story list. applyUserInfo and
     * updateUserInfo then fill userStory, userContents and counts from the server response.
     */
    public SeeonStructure.MyStoryListData storyData = null;

    private StoryAdapter adapter = null;

    /**
     * Only rCnt is read from this, as the threshold that loadedCount is compared against in the
     * pull-up handler.
     */
    private SeeonStructure.ListProvider listProvider = new SeeonStructure.ListProvider();

    /**
     * circleOptions draws the profile photos, and defaultOptions is built alongside it with the
     * non-circular setting.
     */
    public DisplayImageOptions circleOptions = null;
    public DisplayImageOptions defaultOptions = null;

    private String nickname = null;

    private String coverUrl = null;
    /**
     * Sort key sent with the liked-places request: "time" or "dist" from the sort buttons, and
     * null after switching to the other two tabs.
     */
    private String sortOrder = null;

    /**
     * loadedCount is the size of the last page and totalLoaded is the running sum of all pages.
     * listOffset is the offset sent with the next request, and a refresh sets it back to 0.
     */
    public int loadedCount = 0;
    public int totalLoaded = 0;
    public int listOffset;
    /**
     * True while the pending list load should replace the adapter rows instead of appending to
     * them. applyUserInfo also checks it to decide whether to rebind the header.
     */
    private boolean refreshing;
    /**
     * Chooses between unfollow and follow in toggleLike. Each user-info load sets it from likeYn,
     * and the follow success callbacks flip it.
     */
    private boolean liked = false;

    /**
     * Each tab click sets one of the three show flags and clears the other two. loadList checks
     * them in declared order and requests only the first one that is set. followingTab makes every
     * list request send "Y" instead of "N".
     */
    private boolean showReviews = true;
    private boolean showLikePlaces = false;
    private boolean showLikeReviews = false;
    private boolean followingTab = false;

    // -----------------------------------------
    private PullToRefreshListView listView = null;

    private MyUserPhoto profilePhoto = null;

    private LinearLayout storyCover = null;
    /**
     * Shown while the list is scrolled away from its top, and its button jumps back to the first
     * row.
     */
    public LinearLayout floatingTopBar = null;

    private LinearLayout myReviewLayout = null;
    private LinearLayout myLikePlaceLayout = null;
    private LinearLayout myLikeReviewLayout = null;
    private LinearLayout likePlaceLayout = null;

    private ImageView settingButton = null;

    /**
     * The profile header currently attached to the list. bindHeaderViews removes it and inflates a
     * replacement on every call.
     */
    private View headerView = null;

    private RelativeLayout userProfileLayout = null;

    private LinearLayout loginLayout = null;
    private Button loginButton = null;

    private TextView logoutText = null, nameText = null, profileText = null, areaText = null, reviewCountText = null, likePlaceCountText = null, likeReviewCountText = null,
            myReviewTab = null, myLikePlaceTab = null, myLikeReviewTab = null;

    private Button myStoryButton = null;
    private Button followStoryButton = null;
    private Button sortByTimeButton = null;
    private Button sortByDistanceButton = null;

    private ImageButton photoMenuButton = null,
            bookmarkButton = null,
            likeListButton = null,
            fanListButton = null,
            likeActionButton = null;

    private ImageView siksinerIcon = null;

    private TextView photoCountText = null,
            favoriteCountText = null,
            followingCountText = null,
            followerCountText = null;

    /**
     * On first use this creates the fragment with position 3. After that it returns the same
     * object, whatever position it was created with.
     */
    public static MyPageFragment getInstance() {
        if (instance == null)
            newInstance(3);

        return instance;
    }

    private boolean isUserValid() {
        return userId != SeeonMe.NULL_INT;
    }

    /**
     * Only the first call creates the fragment and stores index under ARG_POSITION. Later calls
     * ignore index and return the existing instance.
     */
    public static MyPageFragment newInstance(int index) {

        if (instance == null) {
            instance = new MyPageFragment();

            Bundle args = new Bundle();
            args.putInt(ARG_POSITION, index);
            instance.setArguments(args);
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached here because initData and the click handlers use it, starting with initData's
        // first run from onCreateView.
        context = getContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fragment_mypage, null);

        // The cast requires the fragment to be hosted by ActHotPlace. The activity's app field is
        // used when it is set, and the Application object is the fallback.
        ActHotPlace activity = (ActHotPlace) getActivity();
        if (null != activity) {
            if (null != activity.app)
                app = activity.app;
            if (null == app)
                app = (MyApp) getActivity().getApplication();
        }

        // initData needs app to be resolved first, because the adapter and every API client are
        // built from it.
        initData();

        return rootView;
    }

    /**
     * Resets the fragment to a fresh state: image options, uid, empty story data and a new
     * adapter, and then starts the user-info request. logout() calls it again, so the page is
     * rebuilt from whatever SeeonStatus holds at that moment.
     */
    public void initData() {
        ImageOptionsFactory.init(context);

        // 원형 이미지를 보여주기 위한 옵션
        defaultOptions = ImageOptionsFactory.create(false);
        circleOptions = ImageOptionsFactory.create(true);

        // Re-read on every call, so a run after logout picks up the uid that is stored at that
        // point.
        userId = SeeonStatus.getMyInfo(context).getUid();

        storyData = new SeeonStructure.MyStoryListData();
        storyData.mTotalStoryList = new ArrayList<SeeonStructure.Story>();

        // A new adapter is made on each call, which drops stories left from a previous session.
        // Reporting is switched off on this page.
        adapter = new StoryAdapter(getActivity(), app, getActivity().getApplication());
        adapter.setReportEnabled(false);
        // Deleting a story reloads user info. That rebinds the header with fresh counts and,
        // through bindHeaderViews, reloads the first page.
        adapter.setDeleteListener(new StoryAdapter.DeleteListener() {
            @Override
            public void onDelete() {
                loadUserInfo();
            }
        });

        loadUserInfo();
    }

    /**
     * Fetches the profile and counts, then rebuilds the header and first page through
     * applyUserInfo. Without a valid uid it skips the network and binds the logged-out header
     * directly.
     */
    public void loadUserInfo() {
        if (isUserValid()) {
            // Offset and refreshing are reset before the request so that applyUserInfo sees
            // refreshing as true and rebinds the header.
            listOffset = 0;
            refreshing = true;
            // The client is built on the computation scheduler, and the call itself is subscribed
            // on io inside fetchUserInfo. The result is observed on the main thread because both
            // handlers touch views.
            Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                    .subscribeOn(Schedulers.computation())
                    .flatMap(api -> fetchUserInfo(api))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(res -> applyUserInfo(res), error -> showUserInfoError(error));
        } else {
            bindHeaderViews();
        }
    }

    /**
     * 리스트 화면을 표시한다.
     */
    public void bindHeaderViews() {
        // The jump-to-top bar is re-wired on every call. Its click scrolls the list to the first
        // row and hides the bar until the scroll listener shows it again.
        floatingTopBar = (LinearLayout) rootView.findViewById(R.id.lay_list_top);
        Button top = (Button) rootView.findViewById(R.id.btn_list_top);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.getRefreshableView().setSelectionFromTop(0, 0);
                floatingTopBar.setVisibility(View.GONE);
            }
        });

        // 정보창 닫아두기
        if (listView != null && listView.getRefreshableView().getHeaderViewsCount() > 1) {
            // The old header is removed while headerView still points to it. Reassigning the field
            // first would leave the old header attached, and the next addHeaderView would stack a
            // second profile header.
            listView.getRefreshableView().removeHeaderView(headerView);
        }

        settingButton = (ImageView) rootView.findViewById(R.id.ivSetting);

        // A fresh header is inflated on every call, so every view field below now refers to the
        // new header, not the old one.
        headerView = View.inflate(context, R.layout.profile_header_view, null);
        headerView.findViewById(R.id.myPageData2).setVisibility(View.VISIBLE);
        headerView.findViewById(R.id.tvName).setVisibility(View.VISIBLE);

        storyCover = (LinearLayout) headerView.findViewById(R.id.lay_story_cover);

        userProfileLayout = (RelativeLayout) headerView.findViewById(R.id.rlUserProfile);
        logoutText = (TextView) headerView.findViewById(R.id.tvLogout);

        loginLayout = (LinearLayout) headerView.findViewById(R.id.llGoLogin);
        loginButton = (Button) headerView.findViewById(R.id.btnLogin);

        profilePhoto = (MyUserPhoto) headerView.findViewById(R.id.ivUser);
        nameText = (TextView) headerView.findViewById(R.id.tvName);
        siksinerIcon = (ImageView) headerView.findViewById(R.id.iv_Siksiner);
        areaText = (TextView) headerView.findViewById(R.id.tvNawabari);
        likeActionButton = (ImageButton) headerView.findViewById(R.id.iblikeAction);

        profileText = (TextView) headerView.findViewById(R.id.tvProfile);

        photoMenuButton = (ImageButton) headerView.findViewById(R.id.ibPhotoMenu);
        bookmarkButton = (ImageButton) headerView.findViewById(R.id.ibMyHotPlace);
        likeListButton = (ImageButton) headerView.findViewById(R.id.ibLike);
        fanListButton = (ImageButton) headerView.findViewById(R.id.ibFan);

        photoCountText = (TextView) headerView.findViewById(R.id.tvPhotoCnt);
        favoriteCountText = (TextView) headerView.findViewById(R.id.tvFavoriteCnt);
        followingCountText = (TextView) headerView.findViewById(R.id.tvFollowingCnt);
        followerCountText = (TextView) headerView.findViewById(R.id.tvFollowerCnt);

        myStoryButton = (Button) headerView.findViewById(R.id.btn_mystory);
        followStoryButton = (Button) headerView.findViewById(R.id.btn_followstory);

        myReviewLayout = (LinearLayout) headerView.findViewById(R.id.lay_my_review);
        myLikePlaceLayout = (LinearLayout) headerView.findViewById(R.id.lay_my_likeplace);
        myLikeReviewLayout = (LinearLayout) headerView.findViewById(R.id.lay_my_likereview);

        myReviewTab = (TextView) headerView.findViewById(R.id.btn_my_review);
        myLikePlaceTab = (TextView) headerView.findViewById(R.id.btn_my_likeplace);
        myLikeReviewTab = (TextView) headerView.findViewById(R.id.btn_my_likereview);

        reviewCountText = (TextView) headerView.findViewById(R.id.textView2);
        likePlaceCountText = (TextView) headerView.findViewById(R.id.tv_my_likepalcecnt);
        likeReviewCountText = (TextView) headerView.findViewById(R.id.tv_my_likereviewcnt);

        likePlaceLayout = (LinearLayout) headerView.findViewById(R.id.lay_likeplace);

        sortByTimeButton = (Button) headerView.findViewById(R.id.btn_likeplace_time);
        sortByDistanceButton = (Button) headerView.findViewById(R.id.btn_likeplace_distance);

        headerView.findViewById(R.id.lay_mystroy_tab).setVisibility(View.VISIBLE);

        // Header defaults: the own-story segment and the reviews tab start out selected.
        myStoryButton.setSelected(true);

        myReviewTab.setSelected(true);

        reviewCountText.setSelected(true);

        // Within this class, a valid uid reaches this branch only through applyUserInfo, after
        // userStory and counts have been filled.
        if (isUserValid()) {
            settingButton.setVisibility(View.VISIBLE);
            userProfileLayout.setVisibility(View.VISIBLE);
            logoutText.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);

            //시크닉 가드 테두리 색상변경
            if (null != storyData.userStory.siksinYn && storyData.userStory.siksinYn.equals("Y")) {
                profilePhoto.setMainYellowEdge(context, 5);
            } else {
                profilePhoto.photoLayoutcolor();
            }
            profilePhoto.setPersonSize(context, true, false);

            // With no image URL, a placeholder face with 80 px padding on each side is shown.
            // Otherwise the image loads with the circular options, and the URL is written back
            // into the user info held by SeeonStatus.
            if (null == storyData.userStory.img) {
                profilePhoto.getImageView().setPadding(80, 80, 80, 80);
                profilePhoto.getImageView().setImageResource(R.drawable.ic_profile_face);
            } else {
                ImageLoader.getInstance().displayImage(MediaUrlBuilder.getDefaultImageUrl(context, storyData.userStory.img),
                        profilePhoto.getImageView(), circleOptions);
                SeeonStatus.getMyInfo(getActivity()).setMyImage(storyData.userStory.img);
            }
            // Tapping the photo opens the same URL through singleMediaPhotoListener, including
            // when that URL is null.
            profilePhoto.setOnClickListener(ActionClickListeners.singleMediaPhotoListener(getActivity(), storyData.userStory.img));

            if (null != storyData.userStory.nickname)
                nameText.setText(storyData.userStory.nickname);


            profileText.setText(storyData.userStory.profile);


            // The four menu counters are written as "(n)", for example "(12)".
            if (null != storyData.counts) {
                photoCountText.setText("(" + storyData.counts.photoCnt + ")");
                favoriteCountText.setText("(" + storyData.counts.bookmarkCnt + ")");
                followingCountText.setText("(" + storyData.counts.followingCnt + ")");
                followerCountText.setText("(" + storyData.counts.followerCnt + ")");
            }

            if (null != storyData.userStory.siksinerYn && storyData.userStory.siksinerYn.equals("Y"))
                siksinerIcon.setVisibility(View.VISIBLE);
            else
                siksinerIcon.setVisibility(View.GONE);

            // Falls back to the empty-address text when the area is null, empty or the literal
            // string "null".
            if (null == storyData.userStory.areaNm || storyData.userStory.areaNm.equals("null") || storyData.userStory.areaNm.length() <= 0)
                areaText.setText(getString(R.string.empty_addr));
            else
                areaText.setText("" + storyData.userStory.areaNm);

            reviewCountText.setText("(" + storyData.counts.reviewCnt + ")");
            likePlaceCountText.setText("(" + storyData.counts.likePlaceCnt + ")");
            likeReviewCountText.setText("(" + storyData.counts.likeReviewCnt + ")");

            // Listeners are attached only for a signed-in user. The logged-out header wires just
            // the login button, so its other controls do nothing when tapped.
            settingButton.setOnClickListener(this);
            logoutText.setOnClickListener(this);

            photoMenuButton.setOnClickListener(this);
            bookmarkButton.setOnClickListener(this);
            likeListButton.setOnClickListener(this);
            fanListButton.setOnClickListener(this);
            likeActionButton.setOnClickListener(this);

            myStoryButton.setOnClickListener(this);
            followStoryButton.setOnClickListener(this);

            myReviewLayout.setOnClickListener(this);
            myLikePlaceLayout.setOnClickListener(this);
            myLikeReviewLayout.setOnClickListener(this);

            sortByTimeButton.setOnClickListener(this);
            sortByDistanceButton.setOnClickListener(this);

            // Cached for the extras sent to the bookmark and favorite screens.
            nickname = storyData.userStory.nickname;

        } else {
            settingButton.setVisibility(View.GONE);
            userProfileLayout.setVisibility(View.GONE);
            logoutText.setVisibility(View.GONE);

            loginLayout.setVisibility(View.VISIBLE);

            loginButton.setOnClickListener(this);
        }

        // The list view lives in rootView and is reused across calls, while its header, adapter
        // and listeners are set again. Only pull-from-end is enabled, so pulling up at the bottom
        // is the paging gesture.
        listView = (PullToRefreshListView) rootView.findViewById(R.id.stgv);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.getRefreshableView().setVerticalScrollBarEnabled(false);
        listView.setScrollbarFadingEnabled(false);
        listView.getRefreshableView().setSelector(new PaintDrawable(Color.TRANSPARENT));

        //리스트 스크롤할때의 해더 프로필창 변경
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The bar stays hidden only when first visible position 0 sits flush at the top.
                // Any scroll away from that state, even a few pixels, shows it.
                if (firstVisibleItem == 0 && view.getChildAt(0) != null && view.getChildAt(0).getTop() == 0) {
                    floatingTopBar.setVisibility(View.GONE);
                } else {
                    floatingTopBar.setVisibility(View.VISIBLE);

                }
            }
        });

        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        listView.getRefreshableView().addHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewJ) {
                // Another page is fetched only when the last page's size reached
                // listProvider.rCnt. For example, if rCnt held 20, a last page of 20 would fetch
                // more and a page of 7 would not.
                if (loadedCount >= listProvider.rCnt) {
                    loadList(false, false);
                } else {
                    // No request is made in this case, so the spinner is dismissed after 500 ms on
                    // the calling thread's Handler to keep it from staying open.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 500);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewJ) {
                // Pull-down only clears the image cache and makes no list request.
                ImageOptionsFactory.clearCache();
            }
        });

        // Every header rebind also reloads the first page as a refresh.
        loadList(true, true);
    }

    /**
     * Turns one page response into stories and advances the paging state. type selects the parser:
     * 0 is the story feed, 1 favorite places and 2 favorite reviews. Any other value appends an
     * empty list.
     */
    private void handleListResponse(JsonObject result, int type) {
        try {
            // The Gson tree is serialized and parsed again with org.json because the parsers take
            // a JSONObject. A missing "data" object throws JSONException, which is caught and only
            // logged.
            JSONObject jsonObj = new JSONObject(result.toString());
            JSONObject jsonList = jsonObj.getJSONObject("data");

            // On a refresh the adapter is cleared before appending, so the new page replaces the
            // old rows instead of following them.
            if (refreshing) {
                adapter.reset();
            }

            ArrayList<SeeonStructure.Story> list = new ArrayList<SeeonStructure.Story>();

            switch (type) {
                case 0:
                    list = ParsingNetData.parsingStoryFeedListData(getResources(), jsonList);
                    break;

                case 1:
                    list = ParsingNetData.parsingFavoritePlaceList(jsonList);
                    break;

                case 2:
                    list = ParsingNetData.parsingFavoriteReviewList(jsonList);
                    break;
            }

            adapter.appendStories(list);
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            // Example: a first page of 20 gives loadedCount 20 and listOffset 20. A next page of 7
            // then gives loadedCount 7, listOffset 27 and totalLoaded 27.
            loadedCount = list.size();
            totalLoaded += loadedCount;
            listOffset += loadedCount;

            // Empty mode turns on only when a refresh comes back empty. An empty later page keeps
            // the rows already shown.
            if (refreshing && list.size() <= 0) {
                adapter.setEmptyMode(true);
            } else {
                adapter.setEmptyMode(false);
            }

        } catch (org.json.JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Requests one page of 20 items for the selected tab, starting at listOffset. With refresh
     * true it restarts at offset 0 and makes handleListResponse replace the rows. Without a valid
     * uid it does nothing.
     */
    public void loadList(final boolean refresh, boolean show) {
        if (!isUserValid()) {
            return;
        }

        try {
            refreshing = refresh;

            if (refreshing) {
                listOffset = 0;
            }

            // The adapter is given the current tab and segment before the request, so rows that
            // arrive later are drawn for that mode.
            adapter.setListMode(showReviews, showLikePlaces, showLikeReviews, followingTab);

            if (showReviews) {
                // listOffset and followingTab are read when the flatMap lambda runs on the
                // computation thread, not at the moment loadList is called.
                Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                        .subscribeOn(Schedulers.computation())
                        .flatMap(api -> {
                            return api.getReviewList(app.getJwtToken(), userId, null, followingTab ? "Y" : "N", listOffset, 20).subscribeOn(Schedulers.io());
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    onStoryFeedLoaded(result);
                                },
                                throwable -> {
                                    showListError(throwable);
                                });
            } else if (showLikePlaces) {
                // This request also carries the last position from SeeonLocationManager and the
                // current sortOrder.
                Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                        .subscribeOn(Schedulers.computation())
                        .flatMap(api -> {
                            return api.getLikePlaceList(
                                    app.getJwtToken(),
                                    userId,
                                    SeeonLocationManager.getLat(getContext()),
                                    SeeonLocationManager.getLng(getContext()),
                                    sortOrder,
                                    followingTab ? "Y" : "N",
                                    listOffset,
                                    20)
                                    .subscribeOn(Schedulers.io());
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    onLikePlaceLoaded(result);
                                },
                                throwable -> {
                                    showListError(throwable);
                                });

            } else if (showLikeReviews) {
                Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                        .subscribeOn(Schedulers.computation())
                        .flatMap(api -> {
                            return api.getLikeReviewList(app.getJwtToken(), userId, followingTab ? "Y" : "N", listOffset, 20).subscribeOn(Schedulers.io());
                        }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    onLikeReviewLoaded(result);
                                },
                                throwable -> {
                                    showListError(throwable);
                                });

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onTabSelected(int index) {
    }


    /**
     * Stores the converted user, contents and counts, plus the follow state. It rebinds the header
     * only while refreshing is true, which loadUserInfo sets, and that rebind reloads the first
     * list page.
     */
    private void applyUserInfo(res_userInfo result) {
        if (null == result || null == result.data) return;

        storyData.userStory = AppUtils.toUserStory(result.data.user);
        storyData.userContents = AppUtils.toUserContents(result.data.contents);
        storyData.counts = AppUtils.toCounts(result.data.counts);
        liked = storyData.userStory.likeYn;

        if (refreshing) {
            bindHeaderViews();
        }
    }

    /**
     * Refreshes the counters without rebuilding the header, so bindHeaderViews must already have
     * bound the count views. Old counts, or 0 when none were loaded, are kept so the list reloads
     * only when the active tab's count changed. For example, on the reviews tab, reviewCnt going
     * from 5 to 6 calls loadList(true, true), while a change in likePlaceCnt alone does not.
     */
    private void updateUserInfo(res_userInfo result) {
        if (null == result || null == result.data) return;

        SeeonStructure.Counts counts = storyData.counts;

        int reviewCnt = counts == null ? 0 : counts.reviewCnt;
        int likePlaceCnt = counts == null ? 0 : counts.likePlaceCnt;
        int likeReviewCnt = counts == null ? 0 : counts.likeReviewCnt;

        storyData.userStory = AppUtils.toUserStory(result.data.user);
        storyData.userContents = AppUtils.toUserContents(result.data.contents);
        storyData.counts = AppUtils.toCounts(result.data.counts);

        photoCountText.setText("(" + storyData.counts.photoCnt + ")");
        favoriteCountText.setText("(" + storyData.counts.bookmarkCnt + ")");
        followingCountText.setText("(" + storyData.counts.followingCnt + ")");
        followerCountText.setText("(" + storyData.counts.followerCnt + ")");

        reviewCountText.setText("(" + storyData.counts.reviewCnt + ")");
        likePlaceCountText.setText("(" + storyData.counts.likePlaceCnt + ")");
        likeReviewCountText.setText("(" + storyData.counts.likeReviewCnt + ")");

        if ((showReviews && reviewCnt != storyData.counts.reviewCnt) ||
                (showLikePlaces && likePlaceCnt != storyData.counts.likePlaceCnt) ||
                (showLikeReviews && likeReviewCnt != storyData.counts.likeReviewCnt)) {
            loadList(true, true);
        }
    }

    /**
     * Same request as loadUserInfo, but it leaves listOffset and refreshing alone, sends the
     * result to updateUserInfo and ignores errors. It returns early if app has not been resolved
     * yet.
     */
    public void refreshUserInfo() {
        if (isUserValid()) {
            if (app == null) return;
            Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                    .subscribeOn(Schedulers.computation())
                    .flatMap(api -> reloadUserInfoRequest(api))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(res -> updateUserInfo(res), error -> ignoreError(error) );
        } else {
            bindHeaderViews();
        }
    }

    /**
     * Error sink for refreshUserInfo: a failed background refresh leaves the current header as it
     * is.
     */
    private static void ignoreError(Throwable throwable) throws Exception {
    }

    /**
     * Server logout call carrying the JWT and the NetworkModule header value, subscribed on io.
     */
    private SingleSource<Response<Void>> logoutRequest(APIInterface my) throws Exception {
        return my.logout(app.getJwtToken(), NetworkModule.getHeaderValue(context)).subscribeOn(Schedulers.io());
    }

    /**
     * User-info call for userId with the JWT and header value. refreshUserInfo uses this builder.
     */
    private SingleSource<res_userInfo> reloadUserInfoRequest(APIInterface my) throws Exception {
        return my.get_userInfo(app.getJwtToken(), NetworkModule.getHeaderValue(context), userId).subscribeOn(Schedulers.io());
    }

    /**
     * Same request as reloadUserInfoRequest, used by loadUserInfo.
     */
    private SingleSource<res_userInfo> fetchUserInfo(APIInterface my) throws Exception {
        return my.get_userInfo(app.getJwtToken(), NetworkModule.getHeaderValue(context), userId).subscribeOn(Schedulers.io());
    }

    /**
     * Expects an HttpException. Any other throwable fails the cast and is only logged, with
     * no toast. Code 701 shows the user-does-not-exist text; otherwise the body's message is shown
     * when present.
     */
    private void showListError(final Throwable error) {
        try {
            HttpException e = (HttpException) error;
            // errorBody().string() consumes the body, so it is read once here and handed to Gson.
            String msg = e.response().errorBody().string();
            ResBase base = new Gson().fromJson(msg, ResBase.class);

            Toast toast = null;

            if (e.code() == 701) {
                toast = Toast.makeText(getActivity(), R.string.user_does_not_exist, Toast.LENGTH_SHORT);

            } else if(base.message != null) {
                toast = Toast.makeText(context, base.message, Toast.LENGTH_SHORT);
            }

            if (toast != null) {
                toast.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a failed user-info load the same way showListError handles a failed page: code 701
     * shows the user-does-not-exist text, and otherwise the server message is shown if present.
     * Non-HTTP errors are only logged.
     */
    private void showUserInfoError(final Throwable error) {
        try {
            HttpException e = (HttpException) error;
            String msg = e.response().errorBody().string();
            ResBase base = new Gson().fromJson(msg, ResBase.class);

            Toast toast = null;

            if (e.code() == 701) {
                toast = Toast.makeText(getActivity(), R.string.user_does_not_exist, Toast.LENGTH_SHORT);

            } else if(null != base.message) {
                toast = Toast.makeText(context, base.message, Toast.LENGTH_SHORT);
            }

            if (toast != null) {
                toast.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follow call: the stored user's uid is sent as the actor and userId as the target, with the
     * LikeUser body as constructed.
     */
    private SingleSource<Response<Void>> likeRequest(BodyParams.LikeUser data, APIInterface my) throws Exception {
        return my.followUser(app.getJwtToken(), SeeonStatus.getMyInfo(context).getUid(), userId, data).subscribeOn(Schedulers.io());
    }

    private SingleSource<Response<Void>> unlikeRequest(APIInterface my) throws Exception {
        return my.unfollowUser(app.getJwtToken(), SeeonStatus.getMyInfo(context).getUid(), userId).subscribeOn(Schedulers.io());
    }

    /**
     * Error sink for unfollow; it only logs.
     */
    private static void printError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * The local sign-out runs even when the server logout fails, so a server error does not keep
     * the user signed in on the device.
     */
    private void onLogoutError(Throwable throwable) throws Exception {
        logout();
    }

    /**
     * liked is set at once, and then loadUserInfo rebuilds the page and sets liked again from the
     * server's likeYn.
     */
    private void onLikeSuccess(Response<Void> result) throws Exception {
        liked = true;
        Toast.makeText(context, R.string.complete_follow, Toast.LENGTH_SHORT).show();
        loadUserInfo();
    }

    /**
     * Parses the error body into a ResBase. Any failure in doing so, including the cast for a
     * throwable that is not an HttpException, is only logged.
     */
    private static void onLikeError(Throwable throwable) throws Exception {
        try {
            String msg = ((HttpException) throwable).response().errorBody().string();
            ResBase base = new Gson().fromJson(msg, ResBase.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLogoutSuccess(Response<Void> result) throws Exception {
        logout();
    }

    /**
     * The three list callbacks pass their endpoint's parser code to handleListResponse: 0 for
     * reviews, 1 for liked places and 2 for liked reviews.
     */
    private void onStoryFeedLoaded(JsonObject result) throws Exception {
        handleListResponse(result, 0);
    }

    private void onLikePlaceLoaded(JsonObject result) throws Exception {
        handleListResponse(result, 1);
    }

    private void onLikeReviewLoaded(JsonObject result) throws Exception {
        handleListResponse(result, 2);
    }

    /**
     * Mirrors onLikeSuccess: it clears liked, shows the unfollow toast and reloads user info.
     */
    private void onUnlikeSuccess(Response<Void> result) throws Exception {
        liked = false;
        Toast.makeText(context, R.string.complete_unfollow, Toast.LENGTH_SHORT).show();
        loadUserInfo();
    }

    /**
     * After 500 ms, redraws the photo, name and profile text from the user info stored in
     * SeeonStatus, not from the server. The null checks cover a header that was never bound. The
     * no-argument Handler uses the calling thread's Looper, so this must be called from a thread
     * that has one.
     */
    public void refreshProfileHeader () {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SeeonStructure.User myInfo = SeeonStatus.getMyInfo(getActivity()).getMeInfo();

                if(profilePhoto != null) {
                    profilePhoto.getImageView().destroy();
                    // The image is requested at a width of 66 dp, converted to pixels for this
                    // screen.
                    ImageLoader.getInstance().displayImage(MediaUrlBuilder.getImageUrlForWidth(getActivity(), myInfo.img, DimensionUtil.dpToPx(getActivity(), 66, true)),
                            profilePhoto.getImageView(), circleOptions);
                    profilePhoto.setOnClickListener(ActionClickListeners.singleMediaPhotoListener(getActivity(), myInfo.img));
                }

                if (null != myInfo.nickname && nameText != null)
                    nameText.setText(myInfo.nickname);

                if (myInfo.profile != null && profileText != null)
                    profileText.setText(myInfo.profile);
            }
        }, 500);
    }

    /**
     * Unfollows when liked is true and follows otherwise, and each success path reloads user info.
     * onClick calls it only after isLoginNecessaryLogin returns true.
     */
    public void toggleLike() {
        try {
            if (liked) {
                Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                        .subscribeOn(Schedulers.computation())
                        .flatMap(api -> unlikeRequest(api))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> onUnlikeSuccess(response), error -> printError(error));

            } else {
                BodyParams.LikeUser data = new BodyParams.LikeUser();
                Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                        .subscribeOn(Schedulers.computation())
                        .flatMap(api -> likeRequest(data, api))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> onLikeSuccess(response), error -> onLikeError(error));
            }

            // Runs right after the request chain is subscribed, which then continues on its own
            // schedulers. Any exception from this line is caught and logged below.
            networkModule.execute(new UrlEncodedFormEntity[]{Packets.LikeUserPacket(context, userId)});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to end the session. Success, a failed request and an exception while
     * building the call all end in logout().
     */
    private void requestLogout() {
        try {
            Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                    .subscribeOn(Schedulers.computation())
                    .flatMap(api -> logoutRequest(api))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> onLogoutSuccess(response), error -> onLogoutError(error));

        } catch ( Exception e) {
            e.printStackTrace();

            logout();
        }
    }

    /**
     * Non-cancelable confirmation: only OK goes on to requestLogout, and Cancel just closes the
     * dialog.
     */
    private void showLogoutDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());

        alert.setCancelable(false)
                .setMessage(getString(R.string.dologout))
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestLogout();
                    }
                });

        alert.create().show();
    }

    /**
     * Clears the local session and rebuilds the page. It returns at once if the activity is
     * finished, because every step below uses it.
     */
    private void logout() {
        if (ActivityUtil.isFinished(getActivity()) == true) {
            return;
        }

        try {
            // Wrapped so that a failure while clearing stored data is logged and the remaining
            // cleanup still runs.
            SeeonStatus.getMyInfo(getActivity()).removeData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Removes WebView session cookies and syncs the change to storage through
        // CookieSyncManager.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieSyncManager.sync();

        // The push joined flag is set to false before SeeonPushRegistService starts, and then
        // every notification this app has shown is cancelled.
        SharedPreferences sp = getActivity().getSharedPreferences(SeeonPushProvider.TAG, Context.MODE_PRIVATE);
        sp.edit().putBoolean(SeeonPushProvider.EXTRA_KEY_JOINED, false).commit();
        Intent RegistCommand = new Intent(getActivity(), SeeonPushRegistService.class);
        getActivity().startService(RegistCommand);
        NotificationManager noti = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        noti.cancelAll();


        //처음 보이는 화면 세팅하기
        initData();

        Toast.makeText(getActivity(), R.string.complete_logout, Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the photo grid for the uid in the loaded userStory, titled with the photo string, and
     * starts it from the cached context.
     */
    public void openPhotoGrid() {
        Intent intent = new Intent(context, PhotoGridActivity.class);
        intent.putExtra(PhotoGridActivity.EXTRA_KEY_UID, storyData.userStory.uid);
        intent.putExtra(PhotoGridActivity.EXTRA_KEY_TITLE, context.getResources().getString(R.string.photo));
        context.startActivity(intent);
    }

    /**
     * Single click dispatcher for every header control, switched on the view id.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;

        switch (v.getId()){

            case R.id.iblikeAction:
                // Follow toggling goes ahead only when isLoginNecessaryLogin returns true.
                if (SeeonStatus.isLoginNecessaryLogin(context)) {
                    toggleLike();
                }
                break;

            // 로그 아웃
            case R.id.tvLogout:
                showLogoutDialog();
                break;

            // 로그인 페이지로 이동
            case R.id.btnLogin:
                // Started from the activity with ActHotPlace.REQUEST_LOGIN, so the login result
                // reaches the activity's onActivityResult.
                getActivity().startActivityForResult(new Intent(context, ActLoginMain.class), ActHotPlace.REQUEST_LOGIN);
                break;

            // 사진 모음
            case R.id.ibPhotoMenu:
                // counts has been filled by this point, because this listener is set only in the
                // valid-user branch of bindHeaderViews. With zero photos, a toast is shown instead
                // of the grid.
                if( 0 < storyData.counts.photoCnt ) {
                    openPhotoGrid();
                } else {
                    Toast.makeText(context, R.string.no_photo, Toast.LENGTH_SHORT).show();
                }
                break;

            // 나의 핫플
            case R.id.ibMyHotPlace:
                intent = new Intent(getContext(), ActMyBookMark.class);
                intent.putExtra(ActMyBookMark.EXTRA_KEY_UID, userId);
                intent.putExtra(ActMyBookMark.EXTRA_KEY_NICKNAME, nickname);

                intent.putExtra(ActMyBookMark.EXTRA_NEED_HEADER, true);     // My Hot Place
                intent.putExtra(ActMyBookMark.EXTRA_NEED_FOLDER, false);
                startActivity(intent);
                break;

            // 좋아요
            case R.id.ibLike:

                // A null following list shows a toast and returns without opening the screen,
                // while a non-null empty list still opens it. The fan case below follows the same
                // rule with follower.
                if(null == storyData.userContents.following){
                    Toast.makeText(context, R.string.no_like_list, Toast.LENGTH_SHORT).show();
                    return;
                }

                intent = new Intent(getContext(), ActUserFavorite.class);
                intent.putExtra(ActUserFavorite.EXTRA_KEY_UID, userId);
                intent.putExtra(ActUserFavorite.LIKE_LIST, true);
                intent.putExtra(ActUserFavorite.EXTRA_KEY_NICKNAME, nickname);

                startActivity(intent);
                break;

            case R.id.ibFan:

                if(null == storyData.userContents.follower){
                    Toast.makeText(context, R.string.no_pan_title, Toast.LENGTH_SHORT).show();
                    return;
                }

                intent = new Intent(getContext(), ActUserFavorite.class);
                intent.putExtra(ActUserFavorite.EXTRA_KEY_UID, userId);
                intent.putExtra(ActUserFavorite.PAN_LIST, true);
                intent.putExtra(ActUserFavorite.EXTRA_KEY_NICKNAME, nickname);

                startActivity(intent);
                break;

            case R.id.ivSetting:
                // The cover URL extra carries the current coverUrl value, and the result goes to
                // the activity with REQUEST_PROFILE_SETTING.
                intent = new Intent(getActivity(), ActProfileSetting.class);
                intent.putExtra(ActProfileSetting.extraKeyCover, coverUrl);
                getActivity().startActivityForResult(intent, REQUEST_PROFILE_SETTING);
                break;

            // Segment switch: the own-story segment shows the per-tab counts and the following
            // segment hides them. Either way followingTab changes and the first page reloads as a
            // refresh.
            case R.id.btn_mystory:
                myStoryButton.setSelected(true);
                myStoryButton.setTextColor(context.getResources().getColor(R.color.color_white));
                myStoryButton.setBackgroundResource(R.drawable.bg_mystory_left_on);

                followStoryButton.setSelected(false);
                followStoryButton.setTextColor(context.getResources().getColor(R.color.gray04));
                followStoryButton.setBackgroundResource(R.drawable.bg_mystory_right_off);

                reviewCountText.setVisibility(View.VISIBLE);
                likePlaceCountText.setVisibility(View.VISIBLE);
                likeReviewCountText.setVisibility(View.VISIBLE);

                followingTab = false;

                loadList(true, true);
                break;

            case R.id.btn_followstory:
                myStoryButton.setSelected(false);
                myStoryButton.setTextColor(context.getResources().getColor(R.color.gray04));
                myStoryButton.setBackgroundResource(R.drawable.bg_mystory_left_off);

                followStoryButton.setSelected(true);
                followStoryButton.setTextColor(context.getResources().getColor(R.color.color_white));
                followStoryButton.setBackgroundResource(R.drawable.bg_mystory_right_on);

                reviewCountText.setVisibility(View.GONE);
                likePlaceCountText.setVisibility(View.GONE);
                likeReviewCountText.setVisibility(View.GONE);

                followingTab = true;
                loadList(true, true);
                break;

            // Tab switch: sets one show flag, shows the sort row only for liked places and reloads
            // from offset 0. Liked places start sorted by "time", and the other two tabs send no
            // sort.
            case R.id.lay_my_review:
                myReviewTab.setSelected(true);
                myLikePlaceTab.setSelected(false);
                myLikeReviewTab.setSelected(false);

                reviewCountText.setSelected(true);
                likePlaceCountText.setSelected(false);
                likeReviewCountText.setSelected(false);

                likePlaceLayout.setVisibility(View.GONE);

                showReviews = true;
                showLikePlaces = false;
                showLikeReviews = false;

                sortOrder = null;

                loadList(true, true);
                break;

            case R.id.lay_my_likeplace:
                myReviewTab.setSelected(false);
                myLikePlaceTab.setSelected(true);
                myLikeReviewTab.setSelected(false);

                sortByTimeButton.setSelected(true);
                sortByDistanceButton.setSelected(false);

                reviewCountText.setSelected(false);
                likePlaceCountText.setSelected(true);
                likeReviewCountText.setSelected(false);

                likePlaceLayout.setVisibility(View.VISIBLE);

                showReviews = false;
                showLikePlaces = true;
                showLikeReviews = false;

                sortOrder = "time";

                loadList(true, true);
                break;

            case R.id.lay_my_likereview:
                myReviewTab.setSelected(false);
                myLikePlaceTab.setSelected(false);
                myLikeReviewTab.setSelected(true);

                reviewCountText.setSelected(false);
                likePlaceCountText.setSelected(false);
                likeReviewCountText.setSelected(true);

                likePlaceLayout.setVisibility(View.GONE);

                showReviews = false;
                showLikePlaces = false;
                showLikeReviews = true;

                sortOrder = null;

                loadList(true, true);
                break;

            // The sort buttons sit in the liked-places row. Each one marks itself selected, sets
            // its key ("time" or "dist") and reloads from offset 0.
            case R.id.btn_likeplace_time:
                sortByTimeButton.setSelected(true);
                sortByDistanceButton.setSelected(false);

                showLikePlaces = true;

                sortOrder = "time";
                loadList(true, true);
                break;

            case R.id.btn_likeplace_distance:
                sortByTimeButton.setSelected(false);
                sortByDistanceButton.setSelected(true);

                showLikePlaces = true;

                sortOrder = "dist";
                loadList(true, true);
                break;
        }
    }
}
