/*
 * Shows one user's profile page. It fetches the user info for the uid in the launching intent,
 * builds a list header from it, and then shows pages of reviews, liked places or liked reviews in
 * a pull-to-refresh list. Control runs from onCreate to loadUserInfo, applyUserInfo, bindHeader,
 * loadList and handleListResult; each Retrofit call runs through RxJava on io threads and its
 * result is handled on the main thread. bindHeader assigns the list view, so no list request is
 * made before the first user info arrives. The paging state (pageOffset, lastPageCount,
 * isRefreshing) and the tab flags are fields shared by the load methods and the click handler.
 * Following or unfollowing reloads the user info, which rebuilds the header and restarts the list.
 */
package com.mivedor.hotplace.ui.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.common.Constant;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.components.MyUserPhoto;
import com.mivedor.hotplace.core.data.SeeonMe;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.gif.MyGifView;
import com.mivedor.hotplace.core.maps.SeeonLocationManager;
import com.mivedor.hotplace.core.network.BodyParams;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.core.photo.PhotoGridActivity;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.user_info.res_userInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import retrofit2.Response;
import app.util.ViewUnbinder;
import app.util.MediaUrlBuilder;
import app.util.StoryAdapter;
import retrofit2.HttpException;
import com.nostra13.universalimageloader.core.ImageLoader;
import app.util.AppUtils;
import app.util.ImageOptionsFactory;
import app.util.ActionClickListeners;
import app.util.ViewRecycler;
import app.util.DimensionUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the header's buttons, tabs and sort buttons; onClick
 * dispatches on the view id.
 */
public class ActMyStory extends MyActivity implements View.OnClickListener  {
	
	/**
	 * Root layout id handed to ViewUnbinder in onDestroy.
	 */
	private final int parentLayoutId = R.id.PARENT_LAYOUT;	
	private Activity activity = null;
	private Context context = null;
	private MyApp app = null;
	//UI
	public static final int REQUEST_PROFILE_SETTING = 1111;
	/**
	 * Request code for the report screen; an OK result passes RESULT_OK back to the opener and
	 * closes this screen.
	 */
	public static final int REQUEST_REPORT = 2019;
	private PullToRefreshListView stgv;
	private StoryAdapter storyAdapter;
	//DATA
	public int userId;
	/**
	 * Filled by applyUserInfo. bindHeader and onClick read its userStory, userContents and counts,
	 * so they rely on a user-info response having succeeded first. onDestroy sets it to null,
	 * which makes applyUserInfo skip any response that arrives late.
	 */
	public SeeonStructure.MyStoryListData myStoryData = null;
	/**
	 * Only its rCnt is read, as the threshold compared with lastPageCount in onPullUpToRefresh.
	 */
	private SeeonStructure.ListProvider listProvider = new SeeonStructure.ListProvider();
	/**
	 * Set by both loadUserInfo and loadList. When true, a user-info response rebuilds the header,
	 * and a list response clears the adapter before appending.
	 */
	private boolean isRefreshing;
	/**
	 * Offset sent with each list request. It is reset to 0 on refresh and advanced by each page's
	 * size in handleListResult, e.g. 0, then 20 after a page of 20 items.
	 */
	public int pageOffset;
	public DisplayImageOptions imageOption, linkImageOption;
	private String nickname = null;
	private String coverUrl = null;
	/**
	 * Sort sent with the liked-place request: "time" or "dist" while that tab is active, null
	 * after switching to the other tabs.
	 */
	private String sortOrder = null;
	/**
	 * Size of the most recent page, compared with listProvider.rCnt to decide whether a pull-up
	 * requests another page.
	 */
	public int lastPageCount = 0;
	public int totalLoadedCount = 0;
	/**
	 * True when userId matches the logged-in user's uid. It selects the settings button or the
	 * like and report buttons, and shows the my/following tab strip.
	 */
	private boolean isMyPage = false;
	/**
	 * Follow state of the viewed user, taken from the user info and changed by follow and unfollow
	 * successes; toggleLike picks its call from it.
	 */
	private boolean isLiked = false;
	/**
	 * Only read in bindHeader, together with isMyPage, to gate the per-tab counts.
	 */
	private boolean showCounts = true;
	/**
	 * loadList checks the three list flags in the order review, liked place, liked review and uses
	 * the first that is true; the tab clicks in onClick set one and clear the other two.
	 */
	private boolean isReviewTab = true;
	private boolean isLikePlaceTab = false;
	private boolean isLikeReviewTab = false;
	/**
	 * Sent as "Y" or "N" with every list request; when true, the header hides the per-tab counts.
	 */
	private boolean isFollowingTab = false;
	/**
	 * Incremented by every loadList. A success callback applies its page only if its captured id
	 * still equals this field. For example, switching tabs twice gives ids 1 and 2, and if
	 * response 1 arrives last it is dropped.
	 */
	private int listRequestId = 0;
	//header
	private MyGifView coverView = null;
	private MyUserPhoto ivUser = null;
	public LinearLayout topListButtonLayout;
	private LinearLayout myReviewLayout, myLikePlaceLayout, myLikeReviewLayout;
	private LinearLayout likePlaceSortLayout;
	//유저정보√
	private View headerView = null;
	private TextView tvName = null;
	private TextView tvProfile = null;
	private TextView tvNawabari = null;
	private TextView tvTabReview, tvTabLikePlace, tvTabLikeReview;
	private TextView tvEmptyMsg;
	private TextView btnReview, btnLikePlace, btnFan;
	private Button mtab_my, mtab_follow;
	private Button btnTime, btnDistance;
	private ImageView ivSiksiner = null;
	private ImageButton ibPhotoMenu, ibMyHotPlace, ibLike, ibFan, iblikeAction;
	private TextView tvPhotoBottom;
	private TextView tvHotBottom;
	private TextView tvLikeBottom;
	private TextView tvFanBottom;
	
    /**
     * Builds the adapter first because the list methods use it, then starts the user-info load;
     * the list itself is first requested from bindHeader once user info arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_stgv);
        activity = this;
        context = this;
        app = ((MyApp) getApplication());
        // Initializes the app-wide components if the application has not done so yet.
        if (app.initialized == false) {
        	app.initComponents(context);
        }
        
        // imageOption is used for the cover drawable and linkImageOption for the user photos.
        ImageOptionsFactory.init(context);
        imageOption = ImageOptionsFactory.create(false);
        linkImageOption = ImageOptionsFactory.create(true);
        
        userId = getIntent().getIntExtra(Constant.INTENT_DATA_UID, 0);		// getExtra
        
        myStoryData = new SeeonStructure.MyStoryListData();
        myStoryData.mTotalStoryList = new ArrayList<>();
        storyAdapter = new StoryAdapter(activity, app, getApplication());
        storyAdapter.setReportEnabled(true);
        // A deleted story changes the counts, so the whole user info is reloaded, which rebuilds
        // the header and restarts the list from offset 0.
        storyAdapter.setDeleteListener(new StoryAdapter.DeleteListener() {
			
			@Override
			public void onDelete() {
				loadUserInfo(true);
			}
		});
       
        // Must be set before loadUserInfo because bindHeader branches on it.
        isMyPage = SeeonStatus.getMyInfo(context).compareUid(userId);
        loadUserInfo(true);
    }
    
    /**
     * With refresh true, pageOffset is reset, and the header rebuild in applyUserInfo then starts
     * a fresh list load. Failures go to handleUserInfoError.
     */
    public void loadUserInfo(final boolean refresh) {
    	try {
    		isRefreshing = refresh;
            if (refresh)
                pageOffset = 0;

            // The API client is created on the computation scheduler and the request runs on io;
            // both callbacks run on the main thread, where views may be touched.
            Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
            		.subscribeOn(Schedulers.computation())
            		.flatMap(api -> {return (Single) api.get_userInfo(app.getJwtToken(), NetworkModule.getHeaderValue(context), userId).subscribeOn(Schedulers.io());})
            		.observeOn(AndroidSchedulers.mainThread())
            		.subscribe(info -> {
            			applyUserInfo((res_userInfo) info);
                    }, error -> {
                    	handleUserInfoError((Throwable) error);
                    });
            
    	} catch (Exception e) {
			e.printStackTrace();
    	}
    }
    
    /**
     * An error that is not an HttpException throws inside this block and is printed. The
     * screen is then closed as well if its header was never built.
     */
    private void handleUserInfoError(Throwable error) {
    	try {
    		HttpException returnError = (HttpException) error;
            String result = returnError.response().errorBody().string();
            ResBase resBase = new Gson().fromJson(result, ResBase.class);
            Toast mToast;
            // Status 701 is checked before the body's errorCode. errorCode 60004 shows the
            // blocking_user text, and any other error shows the server message if there is one.
            if (returnError.code() == 701) {
            	mToast = Toast.makeText(this, R.string.user_does_not_exist, Toast.LENGTH_SHORT);
    			mToast.show();
            } else if (resBase.errorCode == 60004) {
				mToast = Toast.makeText(context, R.string.blocking_user, Toast.LENGTH_SHORT);
				mToast.show();
        	} else { 
				if (resBase.message != null) {
					mToast = Toast.makeText(context, resBase.message, Toast.LENGTH_SHORT);
					mToast.show();
				}
        	}
    		// Every handled HTTP error closes the screen, because the header cannot be built
    		// without the user info. Any exception thrown earlier in this block reaches the same
    		// call from the catch while no header has been built.
    		finish();
		} catch (Exception e) {
			e.printStackTrace();
			// On a later refresh, such as after following, a header already exists, so the screen
			// stays open with the old header.
			if (headerView == null) {
				finish();
			}
		}
    }
    
    /**
     * Converts the response's user, contents and counts into myStoryData. A null response, null
     * data or a destroyed screen (myStoryData null) is ignored, and only a refreshing load
     * rebuilds the header.
     */
    private void applyUserInfo(res_userInfo info) {
    	if (info != null && info.data != null && myStoryData != null) {
    		myStoryData.userStory = AppUtils.toUserStory(info.data.user);
        	myStoryData.userContents = AppUtils.toUserContents(info.data.contents);
    		myStoryData.counts = AppUtils.toCounts(info.data.counts);
    		// Keeps the follow state in step with the server before bindHeader picks the like
    		// icon.
    		isLiked = myStoryData.userStory.likeYn;
    		if (isRefreshing) {
    			bindHeader();
    		}
    	}
    }
    
    /**
     * Rebuilds the title bar and a freshly inflated list header from myStoryData and the current
     * tab flags, then configures the list and starts a refreshing list load. It relies on
     * userStory being set, and it reassigns every header view field on each call.
     */
    public void bindHeader() {
    	MyTopTitle topTitle = (MyTopTitle) findViewById(R.id.header);
    	// One's own page shows the my_page title; any other page shows the nickname followed by
    	// the user_mystory string.
    	topTitle.setTitleName(isMyPage ? getString(R.string.my_page) : myStoryData.userStory.nickname + getString(R.string.user_mystory));
        topTitle.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        topListButtonLayout = (LinearLayout) findViewById(R.id.lay_list_top);
    	Button topButton = (Button) findViewById(R.id.btn_list_top);
    	topButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Scrolls to the very top and hides the button until onScroll shows it again.
				stgv.getRefreshableView().setSelectionFromTop(0,0);
    			topListButtonLayout.setVisibility(View.GONE);
			}
		});
    	
        if (isMyPage) {
            topTitle.setRightSideBtn(R.drawable.t_setting, new View.OnClickListener() {

	            @Override
	            public void onClick(View v) {
	                Intent intent = new Intent(activity, ActProfileSetting.class);
	                intent.putExtra(ActProfileSetting.extraKeyCover, coverUrl);
	                startActivityForResult(intent, REQUEST_PROFILE_SETTING);
	            }
	        });
        } else {
        	// The like icon reflects isLiked when the header is built; follow and unfollow reload
        	// the user info, which rebuilds the header and so updates the icon.
        	topTitle.setRightLikeBtn(isLiked ? R.drawable.t_like_on : R.drawable.t_like, 0, new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				// The click is throttled by AppUtils.isClickAllowed and proceeds only when
    				// SeeonStatus.isLoginNecessaryLogin returns true.
    				if (AppUtils.isClickAllowed() == true) {
    					if (SeeonStatus.isLoginNecessaryLogin(context) == true) {
    						toggleLike();
    					}
    				}
    			}
    		});
    		
    		topTitle.setRightReportBtn(new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				if (AppUtils.isClickAllowed() == true) {
    					openReport();
    				}
    			}
    		});
    	}
        
        // drop the previous header before a new one is added
        if (stgv != null) {
        	// stgv is null on the first call, so nothing is removed then. Later, headerView still
        	// points at the previously added header until the inflate below replaces it.
        	if (stgv.getRefreshableView().getHeaderViewsCount() > 1) {
        		stgv.getRefreshableView().removeHeaderView(headerView);
        	}
        }
        
        // Inflated anew, so every view field assigned below refers to this header and not the
        // removed one.
        headerView = View.inflate(activity, R.layout.profile_header_view, null);
        headerView.findViewById(R.id.myPageData2).setVisibility(View.VISIBLE);
    	headerView.findViewById(R.id.tvName).setVisibility(View.VISIBLE);

        coverView = (MyGifView) headerView.findViewById(R.id.img_cover);
        ivUser = (MyUserPhoto) headerView.findViewById(R.id.ivUser);
        tvName = (TextView) headerView.findViewById(R.id.tvName);
        ivSiksiner = (ImageView) headerView.findViewById(R.id.iv_Siksiner);
        tvNawabari = (TextView) headerView.findViewById(R.id.tvNawabari);
        iblikeAction = (ImageButton) headerView.findViewById(R.id.iblikeAction);
       		    
        tvProfile = (TextView) headerView.findViewById(R.id.tvProfile);
        ibPhotoMenu = (ImageButton) headerView.findViewById(R.id.ibPhotoMenu);
        ibMyHotPlace = (ImageButton) headerView.findViewById(R.id.ibMyHotPlace);
        ibLike = (ImageButton) headerView.findViewById(R.id.ibLike);
        ibFan = (ImageButton) headerView.findViewById(R.id.ibFan);
        tvPhotoBottom = (TextView) headerView.findViewById(R.id.tvPhotoCnt);
        tvHotBottom = (TextView) headerView.findViewById(R.id.tvFavoriteCnt);
        tvLikeBottom = (TextView) headerView.findViewById(R.id.tvFollowingCnt);
        tvFanBottom = (TextView) headerView.findViewById(R.id.tvFollowerCnt);
        
        mtab_my = (Button) headerView.findViewById(R.id.btn_mystory);
        mtab_follow = (Button) headerView.findViewById(R.id.btn_followstory);
        
        myReviewLayout = (LinearLayout) headerView.findViewById(R.id.lay_my_review);
        myLikePlaceLayout = (LinearLayout) headerView.findViewById(R.id.lay_my_likeplace);
        myLikeReviewLayout = (LinearLayout) headerView.findViewById(R.id.lay_my_likereview);
        
        tvTabReview = (TextView) headerView.findViewById(R.id.btn_my_review);
        tvTabLikePlace = (TextView) headerView.findViewById(R.id.btn_my_likeplace);
        tvTabLikeReview = (TextView) headerView.findViewById(R.id.btn_my_likereview);
        
        btnReview = (TextView) headerView.findViewById(R.id.textView2);
        btnLikePlace = (TextView) headerView.findViewById(R.id.tv_my_likepalcecnt);
        btnFan = (TextView) headerView.findViewById(R.id.tv_my_likereviewcnt);
        
        likePlaceSortLayout = (LinearLayout) headerView.findViewById(R.id.lay_likeplace);
        btnTime = (Button) headerView.findViewById(R.id.btn_likeplace_time);
        btnDistance = (Button) headerView.findViewById(R.id.btn_likeplace_distance);
        tvEmptyMsg = (TextView) headerView.findViewById(R.id.tv_emptymsg);
        
        // The my/following tab strip exists only on one's own page. On the following tab, the
        // per-tab counts are hidden, matching onClick's btn_followstory branch.
        if (isMyPage) {
			headerView.findViewById(R.id.lay_mystroy_tab).setVisibility(View.VISIBLE);
			mtab_my.setSelected(!isFollowingTab);
			mtab_follow.setSelected(isFollowingTab);
			if (isFollowingTab) {
				mtab_my.setTextColor(context.getResources().getColor(R.color.c747474));
				mtab_follow.setTextColor(context.getResources().getColor(R.color.color_white));
				btnReview.setVisibility(View.GONE);
				btnLikePlace.setVisibility(View.GONE);
				btnFan.setVisibility(View.GONE);
			}
		} else {
			headerView.findViewById(R.id.lay_mystroy_tab).setVisibility(View.GONE);
		}
        
        // Restores the tab and sort selection from the flags, so a rebuilt header keeps the tab
        // the user was on.
        tvTabReview.setSelected(isReviewTab);
        tvTabLikePlace.setSelected(isLikePlaceTab);
        tvTabLikeReview.setSelected(isLikeReviewTab);
        btnReview.setSelected(isReviewTab);
        btnLikePlace.setSelected(isLikePlaceTab);
        btnFan.setSelected(isLikeReviewTab);
        likePlaceSortLayout.setVisibility(isLikePlaceTab ? View.VISIBLE : View.GONE);
        btnTime.setSelected("time".equals(sortOrder));
        btnDistance.setSelected("dist".equals(sortOrder));
        
        // Counts are shown in brackets, e.g. 12 photos appear as "(12)"; when counts is null, the
        // labels keep their layout text.
        if (myStoryData.counts != null) {
        	tvPhotoBottom.setText("(" + myStoryData.counts.photoCnt + ")");
			tvHotBottom.setText("(" + myStoryData.counts.bookmarkCnt + ")");
			tvLikeBottom.setText("(" + myStoryData.counts.followingCnt + ")");
			tvFanBottom.setText("(" + myStoryData.counts.followerCnt + ")");
		}
        
        // A siksinYn of "Y" gives the photo a yellow edge; anything else, including null, uses the
        // plain photo layout.
        if (myStoryData.userStory.siksinYn != null && myStoryData.userStory.siksinYn.equals("Y") == true) {
        	ivUser.setMainYellowEdge(this, 5);
        } else {
			ivUser.photoLayoutcolor();
		}
        
        ivUser.setPersonSize(this, true, false);
        // With no image, a padded placeholder face is shown instead of loading a URL.
        if (myStoryData.userStory.img == null) {
    		ivUser.getImageView().setPadding(80, 80, 80, 80);
    		ivUser.getImageView().setImageResource(R.drawable.ic_profile_face);
    	} else {
            ImageLoader.getInstance().displayImage(MediaUrlBuilder.getDefaultImageUrl(getApplicationContext(), myStoryData.userStory.img), ivUser.getImageView(), linkImageOption);
    	}
        
    	ivUser.setOnClickListener(ActionClickListeners.singleMediaPhotoListener(activity, myStoryData.userStory.img));
    	
    	loadBackgroundImage();
		
		if (myStoryData.userStory.nickname != null) {
			tvName.setText(myStoryData.userStory.nickname);
		}
		tvProfile.setText(myStoryData.userStory.profile);
		
		String ssYn = myStoryData.userStory.siksinerYn;
	    if (ssYn != null && ssYn.equals("Y") == true)
	    	ivSiksiner.setVisibility(View.VISIBLE);
	    else
	    	ivSiksiner.setVisibility(View.GONE);
		
		// The literal string "null" and an empty string count as a missing area and show the
		// empty_addr text.
		if (myStoryData.userStory.areaNm != null && (myStoryData.userStory.areaNm.equals("null") == false && myStoryData.userStory.areaNm.length() > 0)) {
			tvNawabari.setText("" + myStoryData.userStory.areaNm);		
		} else {
			tvNawabari.setText(getString(R.string.empty_addr));
		}		
		// The per-tab counts are written only on one's own page.
		if (isMyPage == true && showCounts == true) {
			btnReview.setText("("+ myStoryData.counts.reviewCnt +")");
			btnLikePlace.setText("("+ myStoryData.counts.likePlaceCnt +")");
			btnFan.setText("("+ myStoryData.counts.likeReviewCnt +")");
		}
		
		ibPhotoMenu.setOnClickListener(this);
		ibMyHotPlace.setOnClickListener(this);
		ibLike.setOnClickListener(this);
		ibFan.setOnClickListener(this);
		iblikeAction.setOnClickListener(this);
		
		mtab_my.setOnClickListener(this);
		mtab_follow.setOnClickListener(this);
		myReviewLayout.setOnClickListener(this);
		myLikePlaceLayout.setOnClickListener(this);
		myLikeReviewLayout.setOnClickListener(this);
		btnTime.setOnClickListener(this);
		btnDistance.setOnClickListener(this);
		
		nickname = myStoryData.userStory.nickname;
				
		// stgv is first assigned here, so list loading and handleListResult depend on bindHeader
		// having run once.
		stgv = (PullToRefreshListView) findViewById(R.id.stgv);
        // Only pulling from the end is enabled, which drives paging through onPullUpToRefresh.
        stgv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        stgv.getRefreshableView().setVerticalScrollBarEnabled(false);
		stgv.setScrollbarFadingEnabled(false);
		stgv.getRefreshableView().setSelector( new PaintDrawable(0) );
		stgv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The back-to-top button hides only when the first row sits exactly at the top;
				// any scroll away shows it.
				if (firstVisibleItem == 0 && view.getChildAt(0) != null && view.getChildAt(0).getTop() == 0) {
            		topListButtonLayout.setVisibility(View.GONE);
            	} else {
            		topListButtonLayout.setVisibility(View.VISIBLE);
            	}
			}
		});	
		// The header is added before setAdapter, as older ListView versions require, and it is
		// added again on every rebuild after the old one was removed.
		stgv.getRefreshableView().addHeaderView(headerView);
        stgv.setAdapter(storyAdapter);
        stgv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
        	@Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        		// Another page is requested only when the last page held at least rCnt items. For
        		// example, if rCnt is 20, a page of 20 loads more, while a page of 7 only closes
        		// the spinner after 500 ms.
        		if (lastPageCount >= listProvider.rCnt) {
					loadList(false, false);
				} else {
	        		new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							stgv.onRefreshComplete();	//로드가 완료된 상황이 맞으면 로드완료처리
						}
					}, 500);
				}
            }
        	@Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        		ImageOptionsFactory.clearMemory();
            }
        });
        
        // A refreshing load: the offset is 0, and the adapter is cleared when the response
        // arrives.
        loadList(true, true);
    }
	
	private void loadBackgroundImage() { 
		Calendar currentDate = Calendar.getInstance();
		Date currentTime = currentDate.getTime(); 
		Random random = new Random(currentTime.getTime());
		int rand = random.nextInt(5);
		
		int resId;
		switch(rand){
		case 0:
			resId = R.drawable.bg_img_01;
			break;
		case 1:
			resId = R.drawable.bg_img_02;
			break;
		case 2:
			resId = R.drawable.bg_img_03;
			break;
		case 3:
			resId = R.drawable.bg_img_04;
			break;
		case 4:
			resId = R.drawable.bg_img_05;
			break;
		// nextInt(5) yields 0 to 4, so this branch only completes the switch.
		default:
			resId = R.drawable.bg_img_01;
			break;
		}
		
		ImageLoader.getInstance().displayImage("drawable://" + resId, coverView, imageOption);
	}
	
	
	/**
	 * Each list request asks for 20 items starting at pageOffset; the following tab is sent as "Y"
	 * and the user's own list as "N".
	 */
	private Single reviewListSingle(APIInterface api) throws Exception {
		return api.getReviewList(app.getJwtToken(), userId, null, isFollowingTab ? "Y" : "N", pageOffset, 20).subscribeOn(Schedulers.io());
	}

	/**
	 * The type codes 0, 1 and 2 select the parser in handleListResult.
	 */
	private void onReviewListResult(JsonObject result) throws Exception {
		handleListResult(result, 0);
	}
	
	private Single likePlaceListSingle(APIInterface api) throws Exception {
		// Liked places also send the device's current latitude and longitude, together with
		// sortOrder.
		return api.getLikePlaceList(app.getJwtToken(), userId, SeeonLocationManager.getLat(context), SeeonLocationManager.getLng(context), sortOrder, isFollowingTab ? "Y" : "N", pageOffset, 20).subscribeOn(Schedulers.io());
	}

	private void onLikePlaceListResult(JsonObject result) throws Exception {
		handleListResult(result, 1);
	}
	
	private Single likeReviewListSingle(APIInterface api) throws Exception {
		return api.getLikeReviewList(app.getJwtToken(), userId, isFollowingTab ? "Y" : "N", pageOffset, 20).subscribeOn(Schedulers.io());
	}
	
	private void onLikeReviewListResult(JsonObject result) throws Exception {
		handleListResult(result, 2);
	}
	
	/**
	 * Parses the response's "data" object with the parser for the tab type, appends the stories
	 * and advances paging. A refreshing load resets the adapter first. If "data" is missing, the
	 * JSONException is printed and the page is skipped.
	 */
	private void handleListResult(JsonObject result, int type) {
		try {
			JSONObject json_data = new JSONObject(result.toString()).getJSONObject("data");
			if (isRefreshing == true) {
				storyAdapter.reset();
			}
			
			ArrayList<SeeonStructure.Story> list = new ArrayList<SeeonStructure.Story>();
			// An unknown type leaves the list empty, so nothing is appended and the paging
			// counters do not move.
			switch (type) {
			case 0:
				list = ParsingNetData.parsingStoryFeedListData(getResources(), json_data);
				break;
				
			case 1:
				list = ParsingNetData.parsingFavoritePlaceList(json_data);
				break;
				
			case 2:
				list = ParsingNetData.parsingFavoriteReviewList(json_data);
				break;

			default:
				break;
			}
			
			storyAdapter.appendStories(list);
			storyAdapter.notifyDataSetChanged();
			stgv.onRefreshComplete();
			
			// Example: a refresh that receives 20 items sets lastPageCount to 20 and pageOffset to
			// 20, so the next pull-up asks from offset 20.
			lastPageCount = list.size();
			totalLoadedCount += lastPageCount;
			pageOffset += lastPageCount;
			
			// Empty mode is used only on a refresh with no items; an empty later page keeps the
			// rows already shown.
			if (isRefreshing == true && list.size() <= 0) {
				storyAdapter.setEmptyMode(true);
			} else {
				storyAdapter.setEmptyMode(false);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts a request for the active tab. refresh resets pageOffset and makes the response
	 * replace the list instead of appending to it. The adapter learns the tab through setListMode
	 * before any rows arrive.
	 */
	public void loadList(final boolean refresh, final boolean reset) {
		// Only the newest list request may apply its response.
		final int requestId = ++listRequestId;

		isRefreshing = refresh;
        if (refresh)
        	pageOffset = 0;
        
        storyAdapter.setListMode(isReviewTab, isLikePlaceTab, isLikeReviewTab, isFollowingTab);
        
        if (isReviewTab) {
        	
			Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
					.subscribeOn(Schedulers.computation())
					.flatMap(api -> {return reviewListSingle(api);})
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(result -> {
						if (requestId == listRequestId) {
							onReviewListResult((JsonObject) result);
						}
					}, e -> {
						handleListError((Throwable) e);
					});
		} else if (isLikePlaceTab) {
			
			Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
					.subscribeOn(Schedulers.computation())
					.flatMap(api -> {return likePlaceListSingle(api);})
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(result -> {
						if (requestId == listRequestId) {
							onLikePlaceListResult((JsonObject) result);
						}
					}, e -> {
						handleListError((Throwable) e);
					});
			
        } else if (isLikeReviewTab) {
        	
			Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
					.subscribeOn(Schedulers.computation())
					.flatMap(api -> {return likeReviewListSingle(api);})
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(result -> {
						if (requestId == listRequestId) {
							onLikeReviewListResult((JsonObject) result);
						}
					}, e -> {
						handleListError((Throwable) e);
					});
        }
        
    }
	
	/**
	 * Closes the pull spinner first, so it stops even if the error body cannot be read. It then
	 * shows the user_does_not_exist text for status 701, or else the server message if any;
	 * non-HTTP errors fail the cast and are only printed.
	 */
	private void handleListError(Throwable error) {
		stgv.onRefreshComplete();
		try {
    		HttpException returnError = (HttpException) error;
            String result = returnError.response().errorBody().string();
            ResBase resBase = new Gson().fromJson(result, ResBase.class);
            Toast mToast;
            if (returnError.code() == 701) {
            	mToast = Toast.makeText(context, R.string.user_does_not_exist, Toast.LENGTH_SHORT);
    			mToast.show();
            } else {
	            if (resBase.message != null) {
					mToast = Toast.makeText(context, resBase.message, Toast.LENGTH_SHORT);
					mToast.show();
	            }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Follows userId as the logged-in user's uid, sending the freshly constructed LikeUser from
	 * toggleLike as the body.
	 */
	private Single followUserSingle(BodyParams.LikeUser params, APIInterface api) throws Exception {
		return api.followUser(app.getJwtToken(), SeeonStatus.getMyInfo(getApplicationContext()).getUid(), userId, params).subscribeOn(Schedulers.io());
	}
	
	private void onFollowComplete(Response<Void> apiResponse) throws Exception {
		// isLiked is set before the reload, so a quick second tap sends an unfollow; the reload
		// then rebuilds the header from the server's state.
		isLiked = true;
		Toast.makeText(context, R.string.complete_follow, Toast.LENGTH_SHORT).show();
		loadUserInfo(true);
	}
	
	private static void onFollowError(Throwable error) throws Exception {
		// Failures leave isLiked and the header unchanged.
		error.printStackTrace();
	}
	
	private Single unfollowUserSingle(APIInterface api) throws Exception {
		return api.unfollowUser(app.getJwtToken(), SeeonStatus.getMyInfo(getApplicationContext()).getUid(), userId).subscribeOn(Schedulers.io());
	}
	
	private void onUnfollowComplete(Response<Void> apiResponse) throws Exception {
		isLiked = false;
		Toast.makeText(context, R.string.complete_unfollow, Toast.LENGTH_SHORT).show();
		loadUserInfo(true);
	}
	
	private static void onUnfollowError(Throwable error) throws Exception {
		error.printStackTrace();
	}
	
	/**
	 * Sends an unfollow when isLiked is true and a follow otherwise; the UI changes only in the
	 * success callbacks. Both paths use the same scheduler pattern as loadUserInfo.
	 */
	public void toggleLike() {
		try {
			if (isLiked) {
				
				Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
						.subscribeOn(Schedulers.computation())
						.flatMap(api -> {return unfollowUserSingle(api);})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(response -> {
							onUnfollowComplete((Response<Void>) response);
						}, error -> {
							onUnfollowError((Throwable) error);
						});
			} else {
				
				BodyParams.LikeUser params = new BodyParams.LikeUser();
				
				Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
						.subscribeOn(Schedulers.computation())
						.flatMap(api -> {return followUserSingle(params, api);})
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(response -> {
							onFollowComplete((Response<Void>) response);
						}, error -> {
							onFollowError((Throwable) error);
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Opens the photo grid for the shown user's uid, titled with the photo string.
	 */
	public void openPhotoGrid() {
		Intent intent = new Intent(context, PhotoGridActivity.class);
		intent.putExtra(PhotoGridActivity.EXTRA_KEY_UID, myStoryData.userStory.uid);
		intent.putExtra(PhotoGridActivity.EXTRA_KEY_TITLE, context.getResources().getString(R.string.photo));
		context.startActivity(intent);		
	}
	
	/**
	 * Only a logged-in user reaches the report screen, with userId sent as both the target and the
	 * uid; otherwise a dialog offers the login screen.
	 */
	private void openReport() {		
		// -99999 is the uid of a user who is not logged in
		if (SeeonStatus.getMyInfo(context).getUid() != SeeonMe.NULL_INT) {
			Intent intent = new Intent(activity, ActReport.class);
			intent.putExtra(ActReport.TYPE_KEY, ActReport.TYPE_PROFILE);
			intent.putExtra(ActReport.TARGET_NO_KEY, userId);
			intent.putExtra(ActReport.UID_KEY, userId);
			startActivityForResult(intent, REQUEST_REPORT);
		} else {
			new AlertDialog.Builder(context)
			.setMessage(getString(R.string.need_login_function))
			.setCancelable(true)
			.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
				}
			})
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(activity, ActLoginMain.class);
					// Started with ActHotPlace's request code, which has no case in this class's
					// onActivityResult, so its result falls to the default branch.
					activity.startActivityForResult(intent, ActHotPlace.REQUEST_LOGIN);
					dialog.dismiss();
				}
			}).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PROFILE_SETTING:
				
				// Runs after 500 ms and reads the logged-in user's info from SeeonStatus rather
				// than reloading from the server. The photo is reloaded only when isChangeMyImage
				// reports a change, at the width DimensionUtil gives for 66.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						SeeonStructure.User contacts = SeeonStatus.getMyInfo(activity).getMeInfo();
						if (ivUser != null) {
							if (SeeonStatus.getMyInfo(activity).isChangeMyImage() == true)
							{
								ivUser.getImageView().destroy();						
						    	ImageLoader.getInstance().displayImage(MediaUrlBuilder.getImageUrlForWidth(activity, contacts.img, 
						    			DimensionUtil.getDimension(activity, 66, true)), ivUser.getImageView(), linkImageOption);
							}
						}
								
						if (contacts.nickname != null) {
							tvName.setText(contacts.nickname);
						}
						tvProfile.setText(contacts.profile);
					}
				}, 500);
				
				break;
			case REQUEST_REPORT:
				// Passes success back to the opener and closes this screen, so the reported
				// profile is left.
				setResult(Activity.RESULT_OK);
				finish();
				break;
				
			default:
				break;
			}
		}
	}
    
	@Override
	public void onClick(View v) {
		// Tab and sort clicks keep needRefresh true and end in a refreshing loadList. The other
		// buttons open screens or toggle following and set it false, so the list stays as it is.
		boolean needRefresh = true;
		
		switch(v.getId()){
		case R.id.btn_mystory:
			mtab_my.setSelected(true);
			mtab_my.setTextColor(context.getResources().getColor(R.color.color_white));
			mtab_follow.setSelected(false);
			mtab_follow.setTextColor(context.getResources().getColor(R.color.c747474));
			if (isMyPage) {
				btnReview.setVisibility(View.VISIBLE);
				btnLikePlace.setVisibility(View.VISIBLE);
				btnFan.setVisibility(View.VISIBLE);
			}
			isFollowingTab = false;
			break;
		case R.id.btn_followstory:
			mtab_my.setSelected(false);
			mtab_my.setTextColor(context.getResources().getColor(R.color.c747474));
			mtab_follow.setSelected(true);
			mtab_follow.setTextColor(context.getResources().getColor(R.color.color_white));
			btnReview.setVisibility(View.GONE);
			btnLikePlace.setVisibility(View.GONE);
			btnFan.setVisibility(View.GONE);
			isFollowingTab = true;
			break;
			
		case R.id.lay_my_review:
			tvTabReview.setSelected(true);
			tvTabLikePlace.setSelected(false);
			tvTabLikeReview.setSelected(false);
			btnReview.setSelected(true);
			btnLikePlace.setSelected(false);
			btnFan.setSelected(false);
			likePlaceSortLayout.setVisibility(View.GONE);
			isReviewTab = true;
			isLikePlaceTab = false;
			isLikeReviewTab = false;
			sortOrder = null;
			break;
		
		case R.id.lay_my_likeplace:
			tvTabReview.setSelected(false);
			tvTabLikePlace.setSelected(true);
			tvTabLikeReview.setSelected(false);
			
			// Entering the liked-place tab always resets the sort to time.
			btnTime.setSelected(true);
			btnDistance.setSelected(false);
			
			btnReview.setSelected(false);
			btnLikePlace.setSelected(true);
			btnFan.setSelected(false);
			likePlaceSortLayout.setVisibility(View.VISIBLE);
			
			isReviewTab = false;
			isLikePlaceTab = true;
			isLikeReviewTab = false;
			sortOrder = "time"; //default
			break;
			
		case R.id.lay_my_likereview:
			tvTabReview.setSelected(false);
			tvTabLikePlace.setSelected(false);
			tvTabLikeReview.setSelected(true);
			btnReview.setSelected(false);
			btnLikePlace.setSelected(false);
			btnFan.setSelected(true);
			likePlaceSortLayout.setVisibility(View.GONE);
			isReviewTab = false;
			isLikePlaceTab = false;
			isLikeReviewTab = true;
			sortOrder = null;
			break;
			
		case R.id.btn_likeplace_time:
			
			// The sort buttons appear only in the liked-place tab; a new sort reloads the list
			// from offset 0.
			btnTime.setSelected(true);
			btnDistance.setSelected(false);
			
			isLikePlaceTab = true;
			sortOrder = "time";
			break;
			
		case R.id.btn_likeplace_distance:
			btnTime.setSelected(false);
			btnDistance.setSelected(true);
			
			isLikePlaceTab = true;
			sortOrder = "dist";
			break;
		
		case R.id.iblikeAction:
			if (SeeonStatus.isLoginNecessaryLogin(context) == true) {
				toggleLike();
			}
			needRefresh = false;
			break;
			
		case R.id.ivUser:
			ActionClickListeners.singleMediaPhotoListener(activity, myStoryData.userStory.img);
			needRefresh = false;
			break;
			
		case R.id.ibPhotoMenu:
			// Opens the grid only if the counts report at least one photo.
			if (myStoryData.counts.photoCnt > 0) {
				openPhotoGrid();
			} else {
				Toast mToast = Toast.makeText(context, R.string.no_photo, Toast.LENGTH_SHORT);
				mToast.show();
			}
			needRefresh = false;
			break;
			
		case R.id.ibMyHotPlace:
			// One's own page always opens the bookmarks, while another user's page needs myHot in
			// their contents. Only the folder extra differs: false on one's own page, true
			// otherwise.
			if (isMyPage || myStoryData.userContents.myHot != null) {
				Intent intent = new Intent(activity, ActMyBookMark.class);
				intent.putExtra(ActMyBookMark.EXTRA_KEY_UID, userId);
				intent.putExtra(ActMyBookMark.EXTRA_KEY_NICKNAME, nickname);
				intent.putExtra(ActMyBookMark.EXTRA_NEED_HEADER, true);
				if (isMyPage) {
					intent.putExtra(ActMyBookMark.EXTRA_NEED_FOLDER, false);
					startActivity(intent);
				} else {
					intent.putExtra(ActMyBookMark.EXTRA_NEED_FOLDER, true);
					startActivity(intent);
				}
			} else {
				Toast mToast = Toast.makeText(context, R.string.no_nobookmark_title, Toast.LENGTH_SHORT);
				mToast.show();
			}
			needRefresh = false;
			break;
		case R.id.ibLike:
			// The following and follower contents are checked for null before their lists are
			// opened; when null, a toast is shown instead.
			if (myStoryData.userContents.following != null) {
				Intent following = new Intent(activity, ActUserFavorite.class);
				following.putExtra(ActUserFavorite.EXTRA_KEY_UID, userId);
				following.putExtra(ActUserFavorite.LIKE_LIST, true);
				following.putExtra(ActUserFavorite.EXTRA_KEY_NICKNAME, nickname);
				startActivity(following);
			} else {
				Toast mToast = Toast.makeText(context, R.string.no_like_list, Toast.LENGTH_SHORT);
				mToast.show();
			}
			needRefresh = false;
			break;
		case R.id.ibFan:
			if (myStoryData.userContents.follower != null) {
				Intent follower = new Intent(activity, ActUserFavorite.class);
				follower.putExtra(ActUserFavorite.EXTRA_KEY_UID, userId);
				follower.putExtra(ActUserFavorite.PAN_LIST, true);
				follower.putExtra(ActUserFavorite.EXTRA_KEY_NICKNAME, nickname);
				startActivity(follower);
			} else {
				Toast mToast = Toast.makeText(context, R.string.no_pan_title, Toast.LENGTH_SHORT);
				mToast.show();
			}
			needRefresh = false;
			break;
		default:
			needRefresh = false;
			break;
		}
			
		if (needRefresh) {
			loadList(true, true);
		}
	}
	
	/**
	 * Clears references and releases the image views before super.onDestroy. The adapter recycles
	 * its row views, and the window's view tree is unbound and recycled.
	 */
	@Override
    protected void onDestroy() {
        if (activity != null) {
            activity = null;
            context = null;
        }
        
        myStoryData = null;
        
        if (ivUser != null) {
        	ivUser.destroy();
        	ivUser = null;
        }
        
        if (coverView != null) {
        	coverView.destroy();
        }
        
        if (ibPhotoMenu != null) {
    		ibPhotoMenu.setImageDrawable(null);
    	}
        
        if (storyAdapter != null)
        	storyAdapter.recycleViews();

        ViewUnbinder.unbind(this, parentLayoutId);
		ViewRecycler.recycle(getWindow().getDecorView());
		// Asks the VM for a collection after the references above are cleared; the VM may ignore
		// the request.
		System.gc();
        super.onDestroy();
    }
}
