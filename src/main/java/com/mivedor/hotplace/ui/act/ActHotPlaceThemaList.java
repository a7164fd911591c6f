/*
 * Shows the places of one theme list in a grid, with a collapsible menu of themes that can switch
 * which list is shown. onCreate reads the intent extras and replaces missing ones with empty
 * values. It then calls initViews, which wires the views, builds the menu animations and starts
 * the first load through initData. initData sends a paged request built from listProvider and
 * themaListId, and netResultListener appends the parsed places, advances the paging index and
 * calls finishLoading. Scrolling the grid shows or hides the sliding menu, and stopping at the
 * bottom asks for the next page only when the previous page came back full.
 */
package com.mivedor.hotplace.ui.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.lib.GridViewWithHeaderAndFooter;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.Packets;
import com.mivedor.hotplace.core.parser.ParsingNetData;

import app.util.ActivityUtil;
import app.util.ApiEndpoints;
import app.util.DimensionUtil;
import app.util.PlaceListAdapter3;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 특정 테마의 장소목록
 */
public class ActHotPlaceThemaList extends MyActivity {

	public static final String EXTRA_KEY_THEME_TITLE = "EXTRA_KEY_THEME_TITLE"; // 테마명
	public static final String EXTRA_KEY_THEME_LIST = "EXTRA_KEY_THEME_LIST"; // 테마 목록
	public static final String EXTRA_KEY_THEMA_LIST_ID = "EXTRA_KEY_THEMA_LIST_ID"; // 테마 ID
	public static final String EXTRA_KEY_THEME_LIST_TITLE = "EXTRA_KEY_THEME_LIST_TITLE"; // 테마 목록 제목

	private MyApp app = null;
	private Activity activity = null;
	private Context context = null;
	public RequestManager imageManager = null;

	private NetworkModule networkModule = null;

	/**
	 * Paging state shared by initData and the response handler. rIdx is sent as the request start
	 * and grows by each response size, rCnt is sent as the page size, and lastCnt holds the size
	 * of the latest response. It is reset through clear() on every refresh.
	 */
	private SeeonStructure.ListProvider listProvider = new SeeonStructure.ListProvider();

	public ThemeListAdapter themeAdapter = null;
	private PlaceListAdapter3 placeListAdapter = null;
	private ArrayList<SeeonStructure.Theme> themes = new ArrayList<SeeonStructure.Theme>();
	public ArrayList<SeeonStructure.SimplePlace> places = null;

	public TranslateAnimation showAnimation;
	public TranslateAnimation hideAnimation;

	private String themeTitle = null;
	private String listTitle = null;
	/**
	 * Sent as the list id in every request. It defaults to 0 when the extra is absent and is
	 * replaced when a theme is picked in the theme menu.
	 */
	private int themaListId; // 테마 ID

	/**
	 * First visible grid position seen by the previous onScroll call; comparing against it gives
	 * the scroll direction.
	 */
	public int lastFirstVisible = 0;
	/**
	 * Records whether the request in flight was a refresh, because the response handler runs later
	 * and reads this value instead of initData's parameter.
	 */
	private boolean isRefresh = false;
	/**
	 * Set right after a request is executed and cleared by finishLoading or onNetCancel; while it
	 * is true, reaching the bottom of the grid starts no new request.
	 */
	private boolean isLoading = false;
	/**
	 * False while a show or hide animation of the sliding menu runs, so a second toggle cannot
	 * start before the first one has set the final visibility.
	 */
	public boolean canToggleMenu = true;

	private GridViewWithHeaderAndFooter gridView = null;
	private SwipeRefreshLayout swipeRefresh = null;

	private View topLine = null;
	private RelativeLayout scrollMenu = null;
	private RelativeLayout columnList = null;
	private LinearLayout slidingMenu = null;
	private TextView titleView = null;
	private Button scrollTopButton = null;
	private ImageView topArrow = null;
	private ImageView bottomArrow = null;
	private ProgressBar loadProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_place_thema_list);

		activity = this;
		context = this;

		app = (MyApp) getApplication();
		if (!app.initialized)
			app.initComponents(context);

		imageManager = Glide.with(context);

		Intent intent = getIntent();
		themeTitle = intent.getStringExtra(EXTRA_KEY_THEME_TITLE);
		// Unchecked cast of the serialized theme list; a missing extra gives null, which is
		// replaced by an empty list below.
		themes = (ArrayList<SeeonStructure.Theme>) intent.getSerializableExtra(EXTRA_KEY_THEME_LIST);
		themaListId = intent.getIntExtra(EXTRA_KEY_THEMA_LIST_ID, 0); // 테마 ID

		listTitle = intent.getStringExtra(EXTRA_KEY_THEME_LIST_TITLE);
		if (themeTitle == null)
			themeTitle = "";
		if (themes == null)
			themes = new ArrayList<SeeonStructure.Theme>();
		if (listTitle == null)
			listTitle = "";

		MyTopTitle titleComponent = (MyTopTitle) findViewById(R.id.header);
		titleComponent.setTitleName(themeTitle);

		titleComponent.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() { // '뒤로가기' 버튼 설정
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		initViews();
	}

	/**
	 * Shows the menu on an upward scroll only if it is GONE, and hides it on a downward scroll
	 * only if it is VISIBLE; both cases are ignored while another toggle animation runs. The
	 * visibility itself changes in onAnimationEnd, so the menu keeps its old state during the 150
	 * ms slide. Hiding also closes the theme column and resets the title arrow to the down icon.
	 */
	public void toggleSlidingMenu(boolean scrollUp) {
		Animation.AnimationListener listener = null;
		Animation a = null;
		if (scrollUp) {
			// 메뉴표시
			if (!canToggleMenu || slidingMenu.getVisibility() != View.GONE) {
				return;
			} else {
				slidingMenu.startAnimation(showAnimation);
				a = showAnimation;
				listener = new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
						canToggleMenu = false;
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						canToggleMenu = true;
						slidingMenu.setVisibility(View.VISIBLE);
					}
				};
			}

		} else {
			// 메뉴감춤
			if (!canToggleMenu || slidingMenu.getVisibility() != View.VISIBLE) {
				return;
			} else {
				slidingMenu.startAnimation(hideAnimation);
				titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.a_downg), null);
				a = hideAnimation;
				listener = new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
						canToggleMenu = false;
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						canToggleMenu = true;
						slidingMenu.setVisibility(View.GONE);
						columnList.setVisibility(View.GONE);
					}
				};
			}
		}
		a.setAnimationListener(listener);
	}

	public void initViews() {

		slidingMenu = (LinearLayout) findViewById(R.id.slidingMenuLayout);
		topLine = findViewById(R.id.v_TopLine);
		scrollMenu = (RelativeLayout) findViewById(R.id.scrollMenuLayout);
		columnList = (RelativeLayout) findViewById(R.id.columnListLayout);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(listTitle);

		titleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation a;
				Animation.AnimationListener listener;
				// Toggles the theme column. When it is not VISIBLE, it is set INVISIBLE and slid
				// down from -630 px over 250 ms, and it becomes VISIBLE only once the slide ends.
				if (columnList.getVisibility() != View.VISIBLE) {
					// 테이블 리스트 표시
					columnList.setVisibility(View.INVISIBLE);

					a = new TranslateAnimation(0, 0, -630, 0);
					a.setDuration(250);
					columnList.startAnimation(a);

					listener = new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
							topLine.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							// The final visibility and arrow change are posted to a Handler, so
							// they run after this animation callback has returned.
							Handler handler = new Handler();
							handler.post(new Runnable() {
								public void run() {
									columnList.setVisibility(View.VISIBLE);
									titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.a_upg), null);
								}
							});
						}
					};
				} else {
					// 테이블 리스트 감춤
					a = new TranslateAnimation(0, 0, 0, -1200);
					a.setDuration(250);
					columnList.startAnimation(a);

					listener = new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation arg0) {
						}

						@Override
						public void onAnimationRepeat(Animation arg0) {
						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							Handler handler = new Handler();
							handler.post(new Runnable() {
								public void run() {
									columnList.setVisibility(View.GONE);
									titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.a_downg), null);
									topLine.setVisibility(View.VISIBLE);
								}
							});
						}
					};
				}
				a.setAnimationListener(listener);
			}
		});

		scrollTopButton = (Button) findViewById(R.id.btnListTop);
		scrollTopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gridView.smoothScrollToPosition(0); // 장소목록에서 'TOP' 버튼을 클릭한 경우
				scrollTopButton.setVisibility(View.GONE);
			}
		});

		topArrow = (ImageView) findViewById(R.id.img_ytop);
		bottomArrow = (ImageView) findViewById(R.id.img_ybottom);
		topArrow.setVisibility(View.GONE);

		ListView listView = (ListView) findViewById(R.id.listView1);

		listView.setDividerHeight(0);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The up arrow is shown only while the theme list is scrolled past its first row.
				topArrow.setVisibility(firstVisibleItem == 0 ? View.GONE : View.VISIBLE);
			}
		});

		themeAdapter = new ThemeListAdapter();
		listView.setAdapter(themeAdapter);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);

		View hView = new View(this);
		// Blank header row 56 dp high at the top of the grid; it is removed further down when
		// there are no themes.
		hView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.dpToPx(context, 56, true)));

		View fView = View.inflate(context, R.layout.listview_footer, null);
		loadProgress = (ProgressBar) fView.findViewById(R.id.load_progress_bar);

		// The place adapter is created only when app is set. initData and finishLoading call it
		// without a check.
		if (app != null) {
			placeListAdapter = new PlaceListAdapter3(context, app, activity, imageManager);
			placeListAdapter.enableNumbering();
		}

		gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.mGridView);
		gridView.setSelector(R.color.translate);
		gridView.addHeaderView(hView);
		gridView.addFooterView(fView);
		gridView.setAdapter(placeListAdapter);

		swipeRefresh.setColorSchemeResources(R.color.renewal_orange);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initData(true, false);
			}
		});

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging trigger: the grid is idle, scrolled to its last row, and no request is
				// pending. With rCnt 20, a last response of 20 places requests the next page,
				// while a response of 7 means the list is exhausted, so the footer progress is
				// hidden after 500 ms instead.
				if (scrollState == SCROLL_STATE_IDLE && isAtListBottom() && !isLoading) {
					// 목록 최하단까지 스크롤 했을 시 하단에 목록 로딩 프로그레스 뷰를 띄운다.
					loadProgress.setVisibility(View.VISIBLE);
					if (listProvider.lastCnt >= listProvider.rCnt)
						initData(false, false); // row 값만큼 받아왔을 때는 더 불러오기를 시도한다.(통신 전송)
					else {
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() { // 일정 텀을 두고 로딩 프로그레스를 감춘다.
									public void run() {
										finishLoading();
									}
								}, 500L);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// An increase in the first visible position means scrolling down and hides the
				// menu, and a decrease shows it. An equal position leaves the menu as it is.
				if (firstVisibleItem > lastFirstVisible) {
					// Scrolling Down
					toggleSlidingMenu(false);
				} else if (firstVisibleItem < lastFirstVisible) {
					// Scrolling Up
					toggleSlidingMenu(true);
				}

				// Pull-to-refresh is allowed only when the first row's top is exactly at the
				// grid's top. Anywhere else the TOP button appears and swipe refresh is disabled.
				if (firstVisibleItem == 0 && view.getChildAt(firstVisibleItem) != null && view.getChildAt(firstVisibleItem).getTop() == 0) {
					scrollTopButton.setVisibility(View.GONE);
					swipeRefresh.setEnabled(true);
				} else {
					scrollTopButton.setVisibility(View.VISIBLE);
					swipeRefresh.setEnabled(false);
				}
				lastFirstVisible = firstVisibleItem;
			}
		});

		// initViews runs from onCreate before the first layout pass, when getHeight() returns 0,
		// so the 150 px fallback is what sets the slide distance.
		int menuHeight = 0;
		int useHeight = 0;
		if (slidingMenu != null && slidingMenu.getHeight() > 0)
			menuHeight = slidingMenu.getHeight();

		useHeight = (menuHeight == 0 ? 150 : menuHeight);
		hideAnimation = new TranslateAnimation(0, 0, 0, -(float) useHeight);
		hideAnimation.setDuration(150);
		showAnimation = new TranslateAnimation(0, 0, -(float) useHeight, 0);
		showAnimation.setDuration(150);

		themeAdapter.setThemes(themes);
		themeAdapter.notifyDataSetChanged();

		// 테마 목록이 비어 있으면 상단 메뉴와 헤더를 감춘다.
		if (themes.size() > 0) {
			scrollMenu.setVisibility(View.VISIBLE);
		} else {
			scrollMenu.setVisibility(View.GONE);
			gridView.removeHeaderView(hView);
		}

		// First load of the list as a refresh, with the network module's dialog turned on.
		initData(true, true);
	}

	/**
	 * Common end of every load: called by the response handler, by the error handler and by the
	 * delayed runnable used when no more pages exist. It clears the loading flag, stops the swipe
	 * spinner, redraws the grid and hides the footer progress.
	 */
	public void finishLoading() {
		isLoading = false;
		swipeRefresh.setRefreshing(false);
		placeListAdapter.notifyDataSetChanged();
		loadProgress.setVisibility(View.INVISIBLE);
	}

	private boolean isAtListBottom() {
		// True only if the grid has items, its last visible position is the adapter's last index,
		// and the bottom edge of the last child lies within the grid's height.
		return (gridView.getCount() > 0 && gridView.getLastVisiblePosition() == (gridView.getAdapter().getCount() - 1) && gridView.getChildAt(gridView.getChildCount() - 1).getBottom() <= gridView.getHeight());
	}

	/**
	 * With isRefresh true, the adapter and the paging state are cleared before the request is
	 * built, so the request uses the cleared values. bDialog is passed to setOnDialog. Each call
	 * creates a new NetworkModule. If building or executing the request throws, the stack trace is
	 * printed and isLoading keeps its previous value.
	 */
	private void initData(boolean isRefresh, boolean bDialog) {
		if (isRefresh) {
			placeListAdapter.clearPlaces();
			listProvider.clear();
		}

		try {

			this.isRefresh = isRefresh;
			networkModule = new NetworkModule(context, app, ApiEndpoints.LIST, netResultListener);
			networkModule.setRequestPost(false);
			networkModule.setOnDialog(bDialog);

			networkModule.execute(Packets.requestPlaceListPacket(
					context,
					listProvider.rIdx,
					listProvider.rCnt,
					0,
					themaListId,
					null,
					false,
					"",
					-1
			));
			isLoading = true;

		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adapter for the theme menu. setThemes copies the given list into its own, so later changes
	 * to the caller's list appear only after setThemes is called again.
	 */
	class ThemeListAdapter extends BaseAdapter {

		ArrayList<SeeonStructure.Theme> themes = new ArrayList<SeeonStructure.Theme>();
		ThemeViewHolder holder;

		public ThemeListAdapter() {
		}

		final ActHotPlaceThemaList outerActivity() {
			return ActHotPlaceThemaList.this;
		}

		public void setThemes(ArrayList<SeeonStructure.Theme> themes) {
			this.themes = new ArrayList<SeeonStructure.Theme>();
			this.themes.addAll(themes);
		}

		@Override
		public int getCount() {
			return themes.size();
		}

		@Override
		public Object getItem(int position) {
			return themes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports the same id, 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			if (v == null) {
				holder = new ThemeViewHolder();
				v = View.inflate(getApplicationContext(), R.layout.select_theme_title_list_item, null);
				holder.titleText = (TextView) v.findViewById(R.id.tvTitle);
				v.setTag(holder);
			}
			else
				holder = (ThemeViewHolder) v.getTag();

			holder.titleText.setText(themes.get(position).title);
			// The row view's id is set to its position, so the click listener can read the chosen
			// theme's index back from the clicked view.
			v.setId(position);
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 선택한 테마로 장소목록을 다시 불러온다.
					columnList.setVisibility(View.GONE);
					titleView.setText(themes.get(v.getId()).title);
					titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.a_downg), null);
					// Picking a theme replaces the list id on the activity and reloads from the
					// first page, with the dialog shown.
					outerActivity().themaListId = themes.get(v.getId()).id;

					initData(true, true);
				}
			});

			// Each bound row sets both arrows, so the row bound most recently decides their
			// visibility.
			topArrow.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
			bottomArrow.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
			return v;
		}

		public class ThemeViewHolder {
			public TextView titleText;
		}
	}

	/**
	 * Network callbacks for initData. The success and error paths do nothing once the activity is
	 * finishing.
	 */
	NetworkModule.NetResultListener netResultListener = new NetworkModule.NetResultListener() {

		@Override
		public boolean onNetReceive(int requestCode, SeeonStructure.NetResult status, JSONObject headerObj) {

			if (!ActivityUtil.isActivityFinished(ActHotPlaceThemaList.this)) {

				if (isRefresh)
					places = new ArrayList<SeeonStructure.SimplePlace>();


				ArrayList<SeeonStructure.SimplePlace> nPlaces = ParsingNetData.parsingSimplePlaceListData(headerObj);
				placeListAdapter.addPlaces(nPlaces);

				// Advances paging by the number of places received. For example, with rIdx 0 and
				// 20 places returned, lastCnt becomes 20 and rIdx and totalCount become 20, so the
				// next request starts at 20.
				listProvider.lastCnt = nPlaces.size();
				listProvider.rIdx += listProvider.lastCnt;
				listProvider.totalCount = listProvider.rIdx;

				finishLoading();
			}
			return false;
		}

		@Override
		public boolean onNetError(int requestCode, int resultCode, String message) {
			if (!ActivityUtil.isActivityFinished(ActHotPlaceThemaList.this))
				finishLoading();
			return false;
		}

		@Override
		public boolean onNetCancel() {
			// Only the loading flag is cleared here; the swipe spinner and the footer progress
			// keep their current state.
			isLoading = false;
			return false;
		}
	};

}
