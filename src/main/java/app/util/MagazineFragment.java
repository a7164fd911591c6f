/*
 * Shows a magazine feed screen: a header with an auto-scrolling best-magazine pager, a tab strip
 * and filter bar that float over a paged list, and a collapsible ad-banner pager that rotates on a
 * timer. onCreate captures the context and Glide manager, onCreateView inflates the binding and
 * resolves the app object, and onActivityCreated wires views and listeners and then posts
 * loadInitData. That method fills the best pager, the first list page, the theme places and the
 * banners from one response. Tab, filter, pull-to-refresh, top-button and bottom-of-list events
 * then call loadMagazineList. Each call shares listProvider as a paging cursor, along with
 * magazineType, editorId and groupId as request filters and loadingPage as a guard against
 * overlapping page loads.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyGallery;
import com.mivedor.hotplace.core.components.MyViewPager;
import com.mivedor.hotplace.core.components.parallaxPagerTransformer.ParallaxPagerTransformer;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.Packets;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.ui.act.ActAlarmCenter;
import com.mivedor.hotplace.ui.act.ActHotPlace;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One fragment object is kept in the static instance field and reused by getInstance and
 * newInstance.
 */
public class MagazineFragment extends BaseFragment {

	/**
	 * Set in onCreateView from the hosting ActHotPlace's app field, falling back to the
	 * Application object; supplies the base URL and JWT token for requests.
	 */
	private MyApp app = null;
	private Context context = null;
	/**
	 * Created in onCreate from the activity context and handed to the adapter in
	 * onActivityCreated.
	 */
	private RequestManager glideManager = null;
	/**
	 * Set in onCreateView; every view access in this class depends on that having run first.
	 */
	private MagazineFragmentBinding binding = null;

	/**
	 * Replaced by each loadMagazineList and loadInitData call, so it refers only to the most
	 * recently started request.
	 */
	private NetworkModule networkModule = null;

	//우수매거진
	private MyViewPager bestPager = null;

	//목록데이터
	private SeeonStructure.ListProvider listProvider = new SeeonStructure.ListProvider();
	/**
	 * Created in onActivityCreated, so no load method may run before that. Its mode (MIXED,
	 * MAGAZINE or THEME) follows the selected tab.
	 */
	private MagazineAdapter adapter = null;

	/**
	 * Filled by loadInitData; the best pager's click handler looks entries up by page position, so
	 * its order must match the pager's views.
	 */
	public ArrayList<SeeonStructure.bestMgz> bestMagazines = null;
	/**
	 * The banner pager adapter is built over this same list object; setBanners clears and refills
	 * it in place rather than replacing it.
	 */
	private ArrayList<SeeonStructure.AdBanner> adBanners = new ArrayList<>();

	/**
	 * editorId and groupId are sent with every list request, and null means no filter. Dialog
	 * picks set them, and every tab click resets both to null.
	 */
	private String editorId = null;
	private String groupId = null;
	private String keyword = null;

	/**
	 * Type code sent to the server. Tabs 0 and 5 map to 0, tab 1 to 1, tab 2 to 2, tab 3 to 4 and
	 * tab 4 to 3; the filter button opens editors for codes up to 1 and groups above that.
	 */
	private int magazineType = 0;

	/**
	 * When true, the next list result scrolls both the list and the tab strip back to the start
	 * and clears the flag.
	 */
	private boolean pendingScrollReset = false;
	/**
	 * Set by the scroll listener before a paging request. Only non-reset requests clear it, on
	 * receive, error, cancel or exception, so a refresh never unblocks or blocks paging.
	 */
	private boolean loadingPage = false;
	/**
	 * Disposable of the banner auto-rotate interval; disposed before banners are rebuilt and in
	 * onDestroyView, so only one interval runs at a time.
	 */
	private Disposable bannerTimer = null;

	public View root = null;
	/**
	 * Placeholders inside the list header. Their top positions decide where the floating tab strip
	 * and filter bar are drawn while the header is on screen.
	 */
	private View stickySpacer = null;
	private View stickySpacer2 = null;
	/**
	 * Spinner in the list footer, shown when the list is idle at its bottom.
	 */
	private ProgressBar loadProgress = null;
	private ImageView alarmIcon = null;
	private TextView alarmCount = null;
	/**
	 * Shown once the list scrolls past its second row; tapping it calls scrollToTop.
	 */
	private ImageView topButton = null;

	private LinearLayout bannerArea = null;
	private ImageView bannerToggle = null;
	private View bannerBorder = null;
	/**
	 * Banner pager whose visibility is toggled by bannerToggle and which is advanced by
	 * bannerTimer.
	 */
	private ViewPager themeBanner = null;


	private static final String POSITION_KEY = "position";

	/**
	 * Static singleton slot, filled only by newInstance.
	 */
	public static MagazineFragment instance = null;

	/**
	 * Lazily creates the fragment with position argument 1 when none exists yet.
	 */
	public static MagazineFragment getInstance() {
		if(instance == null) {
			MagazineFragment.newInstance(1);
		}
		return instance;
	}

	public static Boolean hasInstance() {
		return instance != null ? true : false;
	}

	/**
	 * Puts the tab UI in the state that matches the initial magazineType 0: first tab selected and
	 * no filter bar.
	 */
	private void initTabs() {
		binding.btnSelected0.setOnClickListener(tabClickListener);
		binding.btnSelected1.setOnClickListener(tabClickListener);
		binding.btnSelected2.setOnClickListener(tabClickListener);
		binding.btnSelected3.setOnClickListener(tabClickListener);
		binding.btnSelected4.setOnClickListener(tabClickListener);
		binding.btnSelected5.setOnClickListener(tabClickListener);

		binding.tabIndicator0.setVisibility(View.VISIBLE);
		binding.btnSelected0.setSelected(true);
		binding.filterBar.setVisibility(View.GONE);
		// The header spacer is hidden together with the filter bar so the list header reserves no
		// room for a bar that is not shown.
		stickySpacer2.setVisibility(View.GONE);
	}

	/**
	 * 리스트가 마지막 항목의 바닥까지 스크롤되었는지 여부
	 */
	private boolean isListAtBottom() {
		// The wrapped adapter count includes the header and footer rows, so the footer is the row
		// checked. For example, with 22 rows, a last visible position of 21 and a last child
		// bottom of 1800 on a 1800 px list, this returns true.
		if (binding.lvMagazine.getCount() > 0
				&& binding.lvMagazine.getLastVisiblePosition() == binding.lvMagazine.getAdapter().getCount() - 1) {
			ViewGroup group = binding.lvMagazine;
			if (group.getChildAt(group.getChildCount() - 1).getBottom() <= binding.lvMagazine.getHeight()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stores the chosen editor id (null for the "all" entry) and reloads from the first page with
	 * a dialog.
	 */
	EditorDialog.OnEditorSelectedListener editorSelectListener = new EditorDialog.OnEditorSelectedListener() {
		@Override
		public void onEditorSelected(int pos, SeeonStructure.MagazineEditor editor) {
			editorId = editor.eid;
			binding.tvFilter.setText(editor.nickname);
			loadMagazineList(true, true);
		}
	};

	/**
	 * Stores the chosen group id (null for the "all" entry) and reloads from the first page with a
	 * dialog.
	 */
	MagazineSelectDialog.OnGroupSelectedListener groupSelectListener = new MagazineSelectDialog.OnGroupSelectedListener() {
		@Override
		public void onGroupSelected(int pos, SeeonStructure.MagazineGroup group) {
			groupId = group.mgroupId;
			binding.tvFilter.setText(group.title);
			loadMagazineList(true, true);
		}
	};

	View.OnClickListener alarmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			Intent intent = new Intent(getContext(), ActAlarmCenter.class);
			// Started through the activity with REQUEST_PUSH_DETAIL, so the result is delivered to
			// the activity and not to this fragment.
			getActivity().startActivityForResult(intent, ActHotPlace.REQUEST_PUSH_DETAIL);
		}
	};

	View.OnClickListener bannerToggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			// Showing makes the pager visible before the slide-in. Hiding only sets GONE when the
			// slide-out ends, so the pager stays visible while it animates away.
			if (themeBanner.getVisibility() == View.GONE) {
				Animation animation  = AnimationUtils.loadAnimation(getContext(), R.anim.banner_bottom_in);
				bannerArea.startAnimation(animation);

				bannerBorder.setVisibility(View.VISIBLE);
				themeBanner.setVisibility(View.VISIBLE);
				bannerToggle.setBackgroundResource(R.drawable.icon_theme_banner_down);
			}
			else if (themeBanner.getVisibility() == View.VISIBLE) {
				Animation animation  = AnimationUtils.loadAnimation(getContext(), R.anim.banner_bottom_out);
				bannerArea.startAnimation(animation);
				bannerToggle.setBackgroundResource(R.drawable.icon_theme_banner_up);

				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						themeBanner.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});

			}
		}
	};

	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {

			if (topButton.getVisibility() == View.VISIBLE) {
				topButton.setVisibility(View.GONE);
			}

			int[] location = new int[2];
			view.getLocationOnScreen(location);
			int x = location[0];

			// Offset that centres the tapped tab on screen. A tab at x=600 with width 200 on a
			// 1080 px display gives 600+100-540 = 160, so the strip scrolls 160 px right.
			final int scrollX = ((x + (int) (view.getWidth() * 0.5f)) - (int) (((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 0.5f));
			// Posted so the scroll runs after the current layout pass.
			binding.tabScrollView.post(new Runnable() {
				@Override
				public void run() {
					binding.tabScrollView.smoothScrollBy(scrollX, 0);
				}
			});

			// The all tab (0) and the theme tab (5) have no filter, so the bar and its header
			// spacer are hidden for them.
			if (view.getId() == R.id.btnSelected0 || view.getId() == R.id.btnSelected5) {
				binding.filterBar.setVisibility(View.GONE);
				stickySpacer2.setVisibility(View.GONE); //for listHeader's stickyView
			}
			else  {
				binding.filterBar.setVisibility(View.VISIBLE);
				stickySpacer2.setVisibility(View.VISIBLE); //for listHeader's stickyView
			}

			binding.btnSelected0.setSelected(false);
			binding.btnSelected1.setSelected(false);
			binding.btnSelected2.setSelected(false);
			binding.btnSelected3.setSelected(false);
			binding.btnSelected4.setSelected(false);
			binding.btnSelected5.setSelected(false);

			binding.tabIndicator0.setVisibility(View.GONE);
			binding.tabIndicator1.setVisibility(View.GONE);
			binding.tabIndicator2.setVisibility(View.GONE);
			binding.tabIndicator3.setVisibility(View.GONE);
			binding.tabIndicator4.setVisibility(View.GONE);
			binding.tabIndicator5.setVisibility(View.GONE);

			// Default mode for the filtered tabs; tabs 0 and 5 override it in the switch below.
			adapter.setMode(MagazineAdapter.MODE_MAGAZINE);

			switch (view.getId()) {
				case R.id.btnSelected0:
					magazineType = 0;
					binding.btnSelected0.setSelected(true);
					binding.tabIndicator0.setVisibility(View.VISIBLE);
					adapter.setMode(MagazineAdapter.MODE_MIXED);
					binding.tvFilter.setVisibility(View.GONE);
					break;
				case R.id.btnSelected1:
					magazineType = 1;
					binding.btnSelected1.setSelected(true);
					binding.tabIndicator1.setVisibility(View.VISIBLE);
					binding.tvFilterTitle.setText(getString(R.string.title_blogger_pick));
					binding.tvFilter.setVisibility(View.VISIBLE);
					break;
				case R.id.btnSelected2:
					magazineType = 2;
					binding.btnSelected2.setSelected(true);
					binding.tabIndicator2.setVisibility(View.VISIBLE);
					binding.tvFilterTitle.setText(getString(R.string.title_media_pick));
					binding.tvFilter.setVisibility(View.VISIBLE);
					break;
				case R.id.btnSelected3:
					magazineType = 4;
					binding.btnSelected3.setSelected(true);
					binding.tabIndicator3.setVisibility(View.VISIBLE);
					binding.tvFilterTitle.setText(getString(R.string.title_taste_map));
					binding.tvFilter.setVisibility(View.VISIBLE);
					break;
				case R.id.btnSelected4:
					magazineType = 3;
					binding.btnSelected4.setSelected(true);
					binding.tabIndicator4.setVisibility(View.VISIBLE);
					binding.tvFilterTitle.setText(getString(R.string.title_plan_news));
					binding.tvFilter.setVisibility(View.VISIBLE);
					break;
				case R.id.btnSelected5:
					magazineType = 0;
					binding.btnSelected5.setSelected(true);
					binding.tabIndicator5.setVisibility(View.VISIBLE);
					binding.tvFilterTitle.setText(getString(R.string.title_taste_shoot));
					binding.tvFilter.setVisibility(View.GONE);
					adapter.setMode(MagazineAdapter.MODE_THEME);
					break;

				default:
					break;
			}

			// Every tab change empties the list and drops both filters. Tab 5 then issues no list
			// request here.
			adapter.clearItems();
			adapter.notifyDataSetChanged();
			editorId = null;
			groupId = null;
			binding.tvFilter.setText(getString(R.string.type_all));

			if (view.getId() != R.id.btnSelected5) {
				loadMagazineList(true, true);
			}

		}
	};


	/**
	 * Converts the Gson object to org.json through its string form, parses the editors and
	 * prepends an "all" entry with a null id so that choosing it clears the filter. It does
	 * nothing when the activity is finished.
	 */
	private void showEditorDialog(JsonObject objects) {

		if (objects == null)
			return;

		try {
			if (!ActivityUtil.isActivityFinished(getActivity())) {

				JSONObject data = new JSONObject(objects.toString());

				ArrayList<SeeonStructure.MagazineEditor> editors = ParsingNetData.parsingMagazineEditorListData(data);
				SeeonStructure.MagazineEditor editor = new SeeonStructure.MagazineEditor();
				editor.eid = null;
				editor.nickname = getString(R.string.type_all);
				editors.add(0, editor);

				if (editors.size() > 0) {
					EditorDialog dialog = new EditorDialog(app, getActivity(), editors, editorSelectListener);
					dialog.show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void logEditorListError(Throwable throwable) {
		throwable.printStackTrace();
	}

	/**
	 * Same flow as showEditorDialog, but for magazine groups; the prepended "all" entry has a null
	 * mgroupId.
	 */
	private void showGroupDialog(JsonObject objects) {

		if (objects == null)
			return;

		try {
			if (!ActivityUtil.isActivityFinished(getActivity())) {

				JSONObject data = new JSONObject(objects.toString());

				ArrayList<SeeonStructure.MagazineGroup> groups = ParsingNetData.parsingMagazineGroupListData(data);
				SeeonStructure.MagazineGroup group = new SeeonStructure.MagazineGroup();
				group.mgroupId = null;
				group.title = getString(R.string.type_all);
				groups.add(0, group);

				if (groups.size() > 0) {
					MagazineSelectDialog dialog = new MagazineSelectDialog(app, getActivity(), groups, groupSelectListener);
					dialog.show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void logGroupListError(Throwable throwable) {
		throwable.printStackTrace();
	}

	/**
	 * MagazineFragment를 생성하는 함수
	 * @param pos
	 */
	public static MagazineFragment newInstance(int pos) {

		// Only the first call creates the fragment; later calls return the existing one and ignore
		// pos.
		if(instance == null) {
			instance = new MagazineFragment();
			Bundle args = new Bundle();
			args.putInt(POSITION_KEY, pos);
			instance.setArguments(args);
		}

		return instance;
	}

	/**
	 * 에디터 리스트를 요청하는 함수
	 * @param isReset 기존 리스트를 초기화 하고서 요청할지 여부
	 */
	public void loadEditorList(boolean isReset) {

		// Resets the list cursor, although the editor request itself always uses offset 0 and
		// count 100.
		if (isReset) {
			listProvider.rIdx = 0;
		}

		try {
			// Builds the API client, switches to the IO request in requestEditorList and delivers
			// the result on the main thread; failures go to logEditorListError.
			Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
					.subscribeOn(Schedulers.computation())
					.flatMap((Function<APIInterface, SingleSource<JsonObject>>) this::requestEditorList)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::showEditorDialog, this::logEditorListError);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SingleSource<JsonObject> requestEditorList(APIInterface api) throws Exception
	{
		// Sends the JWT token and common header and asks for up to 100 editors starting at offset
		// 0.
		return api.getThemeEditorList(app.getJwtToken(),
										NetworkModule.getHeaderValue(context),
										0, 100)
										.subscribeOn(Schedulers.io());
	}

	/**
	 * 매거진 그룹리스트를 요청하는 함수
	 * @param isReset 기존 리스트를 초기화 하고서 요청할지 여부
	 */
	public void loadGroupList(boolean isReset) {

		if (isReset) {
			listProvider.rIdx = 0;
		}

		try {
			Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
					.subscribeOn(Schedulers.computation())
					.flatMap((Function<APIInterface, SingleSource<JsonObject>>) this::requestGroupList)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::showGroupDialog, this::logGroupListError);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private SingleSource<JsonObject> requestGroupList(APIInterface api) throws Exception
	{
		// Asks for up to 100 groups of the current magazineType, so the groups offered depend on
		// the selected tab.
		return api.getThemeGroupList(app.getJwtToken(),
										NetworkModule.getHeaderValue(context),
										magazineType, 0, 100)
										.subscribeOn(Schedulers.io());
	}

	/**
	 * 매거진 리스트를 요청하는 함수
	 * @param isRefresh 기존 리스트를 초기화 하고서 요청할지 여부
	 */
	public void loadMagazineList(boolean isRefresh, boolean isDialog) {

		try {

			// A refresh restarts paging from offset 0; a paging call keeps the current rIdx.
			if (isRefresh) {
				listProvider.rIdx = 0;
			}

			// Captured as a final copy so the anonymous listener below can read it.
			final boolean reset = isRefresh;
			networkModule = new NetworkModule(getActivity(), app, ApiEndpoints.MAGAZINE_LIST,
					new NetworkModule.NetResultListener() {

						@Override
						public boolean onNetReceive(int packetType, SeeonStructure.NetResult netResult, JSONObject jsonObject) {
							// Only paging requests clear the guard, because refresh requests never
							// set it.
							if (!reset) loadingPage = false;

							if (!ActivityUtil.isActivityFinished(getActivity())) {
								try {
									JSONObject dataObj = jsonObject.getJSONObject("data");
									ArrayList<SeeonStructure.MagazineListItem> items = ParsingNetData.parsingMagazineListData(dataObj);

									// A refresh replaces the list; a page load appends to it.
									if (reset) {
										adapter.clearItems();
									}

									if (items.size() > 0) {
										adapter.addItems(items);
									}

									// Advances the cursor by the rows received. For example, rIdx
									// 20 plus a page of 20 gives 40, which is the next request
									// offset; totalCount simply mirrors rIdx.
									listProvider.lastCnt = items.size();
									listProvider.rIdx += listProvider.lastCnt;
									listProvider.totalCount = listProvider.rIdx;

								} catch (JSONException e) {
									e.printStackTrace();
								}

								// A refresh jumps to the top and stops the swipe spinner; a page
								// load only hides the loading indicators.
								if (reset) {
									binding.lvMagazine.setSelectionFromTop(0, 0);
									finishRefresh();
								}
								else {
									finishLoading();
								}

								// RESET 할 경우 최상단으로 이동
								if (pendingScrollReset) {
									pendingScrollReset = false;
									// The negative offset scrolls past the header height so the
									// header slides out of view.
									binding.lvMagazine.smoothScrollToPositionFromTop(0, -binding.headerLayout.getHeight());
									binding.tabScrollView.smoothScrollTo(-binding.tabScrollView.getWidth(), 0);
								}

							}

							return false;
						}

						@Override
						public boolean onNetError(int packetType, int errCode, String errMsg) {
							if (!reset) loadingPage = false;

							if (!ActivityUtil.isActivityFinished(getActivity())) {

								// On error or cancel the list is left as it was; only the loading
								// indicators are cleared.
								if (reset) {
									finishRefresh();
								}
								else {
									finishLoading();
								}
							}

							return false;
						}

						@Override
						public boolean onNetCancel() {
							if (!reset) loadingPage = false;

							if (!ActivityUtil.isActivityFinished(getActivity())) {
								if (reset) {
									finishRefresh();
								}
								else {
									finishLoading();
								}
							}

							return false;
						}
					});
			// isDialog is passed straight to the module, and the request is sent as GET.
			networkModule.setOnDialog(isDialog);
			networkModule.setRequestPost(false);
			// Request carries the type, both filters, the keyword, offset rIdx and page size rCnt.
			networkModule.execute(Packets.requestMagazineListPacket(magazineType,
					editorId, groupId, keyword,
					listProvider.rIdx, listProvider.rCnt) );

		} catch (Exception e) {
			// Clears the guard for a failed paging call so a later scroll can try again.
			if (!isRefresh) loadingPage = false;
			e.printStackTrace();
		}
	}

	/**
	 * 최초에 매거진 데이터를 가져오는 함수.
	 * 우수매거진, 매거진, 테마플레이스 데이터를 요청하여 화면에 표시한다
	 */
	public void loadInitData() {

		try {

			// The initial load always starts the cursor from zero.
			listProvider.rIdx = 0;
			networkModule = new NetworkModule(getActivity(), app, ApiEndpoints.MAIN,
					new NetworkModule.NetResultListener() {

						@Override
						public boolean onNetReceive(int packetType, SeeonStructure.NetResult netResult, JSONObject jsonObject) {

							if (!ActivityUtil.isActivityFinished(getActivity())) {
								try {
									/**
									 * 우수매거진, 매거진, 테마플레이스, 배너 데이터 설정
									 */
									JSONObject dataObj = jsonObject.getJSONObject("data");
									// getJSONObject throws when a section is missing, so setup
									// stops at the first missing section; sections are applied in
									// the order best, list and places, banners.
									JSONObject bestData = dataObj.getJSONObject("bestInfo");
									JSONObject mgzData = dataObj.getJSONObject("magazineInfo");
									JSONObject themeData = dataObj.getJSONObject("themeInfo");
									JSONObject bannerData = dataObj.getJSONObject("bannerInfo");

									bestMagazines = ParsingNetData.parsingBestMgzListDataV2(bestData);
									setBestMagazines();

									ArrayList<SeeonStructure.MagazineListItem> magazines
											= ParsingNetData.parsingMagazineListData(mgzData);

									ArrayList<SeeonStructure.ThemePlace> themePlaces = null;
									themePlaces = ParsingNetData.parsingThemePlaceListData(themeData, null);
									// Passing true makes setMagazineData replace the list and call
									// finishRefresh.
									setMagazineData(true, magazines, themePlaces);
									ArrayList<SeeonStructure.AdBanner> banners = null;
									banners = ParsingNetData.parsingAdBannerList(bannerData, null);
									setBanners(banners);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							return false;
						}

						@Override
						public boolean onNetError(int packetType, int errCode, String errMsg) {
							if (!ActivityUtil.isActivityFinished(getActivity())) {
								// Clears the loading view that onActivityCreated showed before
								// this load started.
								finishRefresh();
							}
							return false;
						}

						@Override
						public boolean onNetCancel() {
							if (!ActivityUtil.isActivityFinished(getActivity())) {
								finishRefresh();
							}
							return false;
						}
					});
			// Initial data is fetched with GET and a progress dialog.
			networkModule.setRequestPost(false);
			networkModule.setOnDialog(true);
			networkModule.execute(Packets.requestInitThemeDataPacket());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 더 불러오기 작업이 완료되었을 때 호출되는 함수
	 */
	public void finishLoading() {
		// Redraws the list and hides both the footer spinner and the full-screen loading view.
		adapter.notifyDataSetChanged();
		loadProgress.setVisibility(View.INVISIBLE);
		binding.loadingView.setVisibility(View.GONE);
	}

	/**
	 * 새로고침 작업이 완료되었을 때 호출되는 함수
	 */
	public void finishRefresh() {
		// Same as finishLoading, but it also stops the pull-to-refresh spinner.
		binding.swipeRefresh.setRefreshing(false);
		adapter.notifyDataSetChanged();
		loadProgress.setVisibility(View.INVISIBLE);
		binding.loadingView.setVisibility(View.GONE);
	}

	/**
	 * 알람 갯수 표시하는 함수
	 * @param count
	 */
	public void setAlarmCount(int count) {

		// Zero or a negative count hides the badge and clears its text.
		if (count > 0) {
			alarmCount.setText(String.valueOf(count));
			alarmCount.setVisibility(View.VISIBLE);
		}
		else {
			alarmCount.setText(null);
			alarmCount.setVisibility(View.GONE);
		}
	}

	public void setBanners(ArrayList<SeeonStructure.AdBanner> banners_)
	{
		// Stops any running rotation before the pager is rebuilt, so two intervals never advance
		// the same pager.
		if (bannerTimer != null) {
			bannerTimer.dispose();
			bannerTimer = null;
		}
		adBanners.clear();
		// banners_ must be non-null, since addAll reads it directly.
		adBanners.addAll(banners_);
		if (adBanners != null && adBanners.size() > 0) {

			bannerArea.setVisibility(View.VISIBLE);

			BannerPagerAdapter adShowPagerAdapter = new BannerPagerAdapter(getActivity(), adBanners);
			themeBanner.setAdapter(adShowPagerAdapter);
			// Keeps up to 10 pages on each side alive, so banner pages are not rebuilt while
			// rotating.
			themeBanner.setOffscreenPageLimit(10);
			themeBanner.clearOnPageChangeListeners();

			// Each page's ivBg view moves at half the swipe speed to give a parallax effect.
			ParallaxPagerTransformer transformer = new ParallaxPagerTransformer(R.id.ivBg);
			transformer.setSpeed(0.5f);
			themeBanner.setPageTransformer(false, transformer);

			// Rotation runs only with two or more banners and advances one page every 5 seconds on
			// the main thread.
			if (adBanners.size() > 1) {
				Observable.interval(5 , TimeUnit.SECONDS)
					.subscribeOn(Schedulers.computation())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<Long>() {

						@Override
						public void onSubscribe(@NonNull Disposable disposable) {
							// The disposable is stored as soon as the interval subscribes, so
							// later calls and onDestroyView can stop it.
							bannerTimer = disposable;
						}

						@Override
						public void onNext(@NonNull Long aLong) {

							// With 3 banners and the current page at 2, the next position 3
							// reaches the size and wraps to 0.
							int position = themeBanner.getCurrentItem() + 1;
							// This also covers an emptied list: the position resets to 0.
							if (position >= adBanners.size()) {
								position = 0;
							}
							themeBanner.setCurrentItem(position);
						}

						@Override
						public void onError(@NonNull Throwable throwable) {

						}

						@Override
						public void onComplete() {

						}
					});
			}
		}
		else {
			bannerArea.setVisibility(View.GONE);
		}
	}

	/**
	 * 매거진 데이터를 화면에 표시하는 함수
	 * @param isReset 기존 리스트를 지우고 목록을 표시할 지 여부
	 * @param items 매거진 데이터 항목들
	 * @param places 테마플레이스 데이터 항목들
	 */
	public void setMagazineData(boolean isReset,
								ArrayList<SeeonStructure.MagazineListItem> items,
								ArrayList<SeeonStructure.ThemePlace> places)
	{
		// Same result handling as loadMagazineList's receive callback, and it also sets theme
		// places. A null or empty items or places list is skipped when adding.
		if (isReset) {
			adapter.clearItems();
		}

		if (items != null && items.size() > 0) {
			adapter.addItems(items);
		}

		if (places != null && places.size() > 0) {
			adapter.setThemePlaces(places);
		}

		// This step reads items.size() directly, so it needs a non-null items list.
		listProvider.lastCnt = items.size();
		listProvider.rIdx += listProvider.lastCnt;
		listProvider.totalCount = listProvider.rIdx;

		if (isReset) {
			binding.lvMagazine.setSelectionFromTop(0, 0);
			finishRefresh();
		}
		else {
			finishLoading();
		}

		// RESET 할 경우 최상단으로 이동
		if (pendingScrollReset) {
			pendingScrollReset = false;
			binding.lvMagazine.smoothScrollToPositionFromTop(0, -binding.headerLayout.getHeight());
			binding.tabScrollView.smoothScrollTo(-binding.tabScrollView.getWidth(), 0);
		}

	}

	/**
	 * 목록을 최상단으로 이동하고, 이미 최상단이면 목록을 새로고침하는 함수
	 */
	public void scrollToTop() {

		if (binding.lvMagazine != null) {

			// When the first row is already visible, the list is refreshed without a dialog;
			// otherwise it only scrolls up.
			if (binding.lvMagazine.getFirstVisiblePosition() == 0) {
				loadMagazineList(true, false);
			}
			else {
				binding.lvMagazine.smoothScrollToPosition(0);
			}
		}
	}

    /**
     * 우수매거진 화면에 표시하는 함수
     */
	public void setBestMagazines()
	{
        // A null or empty list leaves any existing pager untouched.
        if (bestMagazines == null || bestMagazines.size() <= 0) {
			return;
        }

		// The pager is rebuilt from scratch on each call, with one image view per best magazine.
		binding.bestContainer.removeAllViews();

		ArrayList<View> views = new ArrayList<View>();
        int widthPx = getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < bestMagazines.size(); i++) {

			ImageView imgView = new ImageView(getActivity());
            imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Every page has a fixed height of 192 dp and fills the container's width.
            imgView.setLayoutParams(new Gallery.LayoutParams(
					android.view.WindowManager.LayoutParams.MATCH_PARENT,
					DimensionUtil.dpToPx(getActivity(), 192, true)));
            ImageLoader.getInstance().displayImage(bestMagazines.get(i).img.url, imgView,
					ImageOptionsFactory.create(false));
			views.add(imgView);
		}

		bestPager = new MyViewPager(getActivity(), views, new MyGallery.OnClickItemListener() {

			@Override
			public void onClickItem(int pos) {
				// Opens the detail for the tapped magazine's mid and passes the best-magazine
				// label string.
				ActionClickListeners.magazineDetailListener(getActivity(), bestMagazines.get(pos).mid,
						getResources().getString(R.string.tphone_best_magazine)).onClick(null);
			}
		});
		bestPager.enableAutoScroll(true);
		bestPager.enablePageLayout(true);
		bestPager.setCustomPageInit(getResources().getDrawable(R.drawable.slidebar_on_bg),
				getResources().getDrawable(R.drawable.slidebar_off_bg), binding.bestPageIndicator);

		bestPager.setLayoutParams(new AbsListView.LayoutParams(android.view.WindowManager.LayoutParams.MATCH_PARENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT));
		bestPager.setSpacing(0);
		bestPager.setTag("castBestViewPager");
		binding.bestContainer.addView(bestPager);
    }

	/**
	 * 탭이 선택되었을 때 호출되는 함수
	 * @param nTabIndex
	 */
	@Override
	public void onTabSelected(int nTabIndex) {

		// Only tab index 1 reports a screen name.
		switch (nTabIndex) {

			case 1:
				MyApp.sendScreenName(getActivity(), "magazine");
				break;
		}
	}

	/**
	 * 화면 초기화
	 * @param savedInstanceState
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		binding.tvFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Types 0 and 1 open the editor picker; any other type opens the group picker for
				// that type. For example, the media tab (type 2) shows groups of type 2.
				if (magazineType <= 1) {
					loadEditorList(false);
				}
				else {
					loadGroupList(false);
				}
			}
		});

		// The header holds the two sticky spacers that the scroll listener measures to place the
		// floating tab strip and filter bar.
		View headerView = View.inflate(getActivity(), R.layout.list_header, null);
		headerView.setClickable(false);
		stickySpacer = headerView.findViewById(R.id.stickyViewSpacer);
		stickySpacer2 = headerView.findViewById(R.id.stickyViewSpacer2);
		binding.lvMagazine.addHeaderView(headerView);

		View footerView = View.inflate(getActivity(), R.layout.listview_footer, null);
		loadProgress = (ProgressBar) footerView.findViewById(R.id.load_progress_bar);
		binding.lvMagazine.addFooterView(footerView);

		alarmIcon = (ImageView) root.findViewById(R.id.ivAlarm);
		alarmCount = (TextView) root.findViewById(R.id.tvAlarmCnt);

		topButton = (ImageView) root.findViewById(R.id.ivTop);
		topButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				scrollToTop();
			}
		});

		bannerArea = (LinearLayout)root.findViewById(R.id.llBannerArea);
		bannerToggle = (ImageView)root.findViewById(R.id.ivBannerUpDown);
		bannerBorder = root.findViewById(R.id.vBannerBorder);
		themeBanner = (ViewPager)root.findViewById(R.id.themeBanner);

		initTabs();
		alarmIcon.setOnClickListener(alarmClickListener);
		bannerToggle.setOnClickListener(bannerToggleListener);

		// Starts in MIXED mode to match the initially selected all tab.
		adapter = new MagazineAdapter(app, getActivity(), glideManager);
		adapter.setMode(MagazineAdapter.MODE_MIXED);
		binding.lvMagazine.setAdapter(adapter);

		binding.swipeRefresh.setColorSchemeResources(R.color.renewal_orange);
		binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads the first page without a dialog.
				loadMagazineList(true, false);
			}
		});

		binding.lvMagazine.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view,
								 int firstVisibleItem,
								 int visibleItemCount,
								 int totalItemCount) {

				if (totalItemCount > 0) {

					// The top button slides in from row 2 onward. When the list is back above row
					// 2 it slides out, and GONE is set only once that animation ends.
					if (firstVisibleItem >= 2 && topButton.getVisibility() == View.GONE) {
						Animation animation  = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_in_short);
						topButton.startAnimation(animation);
						topButton.setVisibility(View.VISIBLE);
					}
					else if (firstVisibleItem < 2 && topButton.getVisibility() == View.VISIBLE) {
						Animation animation  = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_out_short);
						topButton.startAnimation(animation);
						animation.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								topButton.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}
						});
					}
				}

				// TAB 영역 표시
				if (binding.lvMagazine.getFirstVisiblePosition() == 0) {

					// While the header row is visible, each bar follows its spacer and is clamped
					// from above. With a spacer top of 400 and topY -150 the tab strip sits at
					// 250; with topY -500 it stops at 0, and the filter bar stops just below the
					// tab strip.
					View firstChild = binding.lvMagazine.getChildAt(0);
					int topY = 0;
					if (firstChild != null) {
						topY = firstChild.getTop();
					}

					int headerVisible = stickySpacer.getTop();
					binding.tabScrollView.setY(Math.max(0, headerVisible + topY));

					int headerVisible2 = stickySpacer2.getTop();
					binding.filterBar.setY(Math.max(binding.tabScrollView.getHeight(), headerVisible2 + topY));

					// HEADER VISIBLE
					binding.headerLayout.setY(topY);
				}
				else {

					// Once past the header, both bars are pinned at the top and the header is
					// moved fully off screen.
					binding.tabScrollView.setY(0);
					binding.filterBar.setY(binding.tabScrollView.getHeight());

					// HEADER INVISIBLE
					binding.headerLayout.setY(-binding.headerLayout.getHeight());
				}

				// Pull-to-refresh is enabled only when the first row is flush with the top, so a
				// downward drag mid-list scrolls the list instead of refreshing.
				if (firstVisibleItem == 0 && view.getChildAt(0) != null && view.getChildAt(0).getTop() == 0) {
					binding.swipeRefresh.setEnabled(true);
				}
				else {
					binding.swipeRefresh.setEnabled(false);
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if(scrollState == SCROLL_STATE_IDLE) {

					// At the bottom in a non-theme mode, a last page smaller than rCnt means no
					// more data, so the spinner is hidden again on the next loop; otherwise the
					// next page is requested unless one is already in flight.
					if(isListAtBottom() && adapter.getMode() != MagazineAdapter.MODE_THEME) {
						loadProgress.setVisibility(View.VISIBLE);

						if (listProvider.lastCnt < listProvider.rCnt) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									finishLoading();
								}
							}, 0);
						}
						else if (!loadingPage) {
							loadingPage = true;
							loadMagazineList(false, false);
						}
					}
					else {
						loadProgress.setVisibility(View.GONE);
					}
				}
			}

		});

		// 초기화 시작
		new Handler().postDelayed(new Runnable() {
			// Posted with zero delay so the first load starts after onActivityCreated has finished
			// its setup.
			public void run() {
				binding.loadingView.setVisibility(View.VISIBLE);
				loadInitData();
			}
		}, 0);

		// The superclass call comes after all views, the adapter and the listeners are set up.
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity context is kept for Glide and for the request header values.
		context = getActivity();
		glideManager = Glide.with(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// binding and root must be set here, because onActivityCreated reads both.
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_magazine2, container, false);
		root = binding.getRoot();

		ActHotPlace actHotPlace = (ActHotPlace)getActivity();
		// Uses the activity's app field when it is set, otherwise the Application object; when
		// there is no activity, app is left unchanged.
		if(actHotPlace != null && (app = actHotPlace.app) == null) app = (MyApp)getActivity().getApplication();
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the banners and stops the banner timer while the view is destroyed.
		if (bannerTimer != null) {
			bannerTimer.dispose();
			bannerTimer = null;
		}
		adBanners.clear();
	}
}
