/*
 * Shows keyword search results as a two-column grid of places with an optional pin map above it
 * and a shorter single-column list below, each section with a link to a fuller list fragment.
 * Loading is a chain: initViews ends by calling requestGeneralPlaces, whose response reaches
 * showSearchResults through hotResultListener and is laid out pair by pair in addPlacePair. The
 * runnable for the final pair calls requestHotPlaces, whose response reaches showHotPlaces and
 * addGeneralPlaceRow through generalResultListener. Both responses are posted to the UI thread and
 * dropped once the activity is finishing. Shared fields carry state along the chain: listProvider
 * holds the paging index, hasRegion and rankOffset steer the map and icon choice, and the total
 * counts decide which more links appear.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.common.Constant;
import com.mivedor.hotplace.core.GetAppInfoTask;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.data.SeeonStructure.ListProvider;
import com.mivedor.hotplace.core.data.SeeonStructure.SimplePlace;
import com.mivedor.hotplace.core.helper.SeeonRecentPlacesHelper;
import com.mivedor.hotplace.core.maps.SeeOnMapViewV2;
import com.mivedor.hotplace.core.maps.SeeOnMapViewV2.SeeOnPOI;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.Packets;
import com.mivedor.hotplace.core.network.ServerChooser;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.ui.act.ActMapSearch;
import com.mivedor.hotplace.ui.act.ActRecommendStart;
import com.mivedor.hotplace.ui.act.ActSearchResult;
import com.mivedor.hotplace.ui.act.ActWebView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Must be created through newInstance, or given a Bundle with the position and keyword keys,
 * before onCreate, since onCreate reads both from getArguments() without a null check.
 */
public class SearchPlaceListFragment2 extends BaseFragment {

	/**
	 * Bundle keys shared by newInstance, onCreate and resetLists; position seeds rankOffset and
	 * keyword becomes searchKeyword.
	 */
	private static final String POSITION_ARG = "position";
	private static final String KEYWORD_ARG = "keyword";

	/**
	 * Request code for the enlarge-map button; startActivityForResult is called on the host
	 * activity, so the result goes there, not to this fragment.
	 */
	public static final int REQUEST_ENLARGE_MAP = 1111;

	private final String logTag = "FrSearchPlaceList";

	private ActSearchResult searchActivity = null;

	private Context context = null;
	private Activity activity = null;
	private MyApp app = null;
	private RequestManager imageLoader = null;

	private NetworkModule network = null;
	/**
	 * Paging state for the grid request: rIdx and rCnt go into requestGeneralPlaces, and
	 * showSearchResults advances rIdx by each page's size.
	 */
	private final ListProvider listProvider = new ListProvider();

	private SeeOnMapViewV2 mapView = null;
	/**
	 * Created in initViews; it runs the map-ready poll, and onDestroyView clears its pending
	 * callbacks.
	 */
	private Handler handler = null;

	public LayoutInflater inflater = null;
	private DisplayImageOptions displayOptions = null;

	/**
	 * Sort code sent with both requests, one of P, D or S from the three sort-menu buttons; D also
	 * selects the region packet when both region ids are set.
	 */
	private String sortType = "P";
	private String regionId = null;
	private String subRegionId = null;
	private String searchKeyword = null;

	/**
	 * First of a run of consecutive drawable ids; addPlacePair adds rankOffset to it to pick a
	 * numbered category icon.
	 */
	private int baseIconIndex = R.drawable.no_01;

	/**
	 * Set from placeList.totCnt of each grid response and passed to ActMapSearch as totCnt.
	 */
	private int hotTotalCount = 0; // 추천 매장 총 갯수
	/**
	 * Set from the server's cnt; showSearchResults compares it with 0 to choose between header and
	 * empty text, and with 20 to show the more link.
	 */
	private int pageItemCount = 0; // 추천 매장 리스트 count 변수
	/**
	 * Running sum of cnt over grid responses; reset to 0 in initViews.
	 */
	private int loadedCount = 0; // 추천 매장 리스트 결과 수 넣는 변수
	/**
	 * Set from the second response's totCnt before showHotPlaces reads it: above 0 shows the
	 * section, 5 or more shows its more link.
	 */
	private int generalTotalCount = 0; // 일반 장소 총 값

	// 래크 변수 인덱스
	private int rankOffset = 0;

	/**
	 * When true, initViews forces sortType to S and labels the sort button with the third option,
	 * overriding any earlier sort.
	 */
	private boolean isSortPinned = false; // 정렬할 키워드가 고정된 경우
	/**
	 * When true, addPlacePair writes numbers rankOffset + 1 and + 2 into the cards and hides the
	 * best-order badge instead of loading it.
	 */
	private boolean hideRank = false;
	/**
	 * Parsed from regionYn in each grid response; true shows the map with pins and switches
	 * category icons to the numbered run from baseIconIndex.
	 */
	private boolean hasRegion = false;

	// 추천장소 container
	private ScrollView scrollView = null;
	/**
	 * Holds the two-column rows; initViews lays it out below the header through
	 * RelativeLayout.BELOW.
	 */
	private LinearLayout hotPlaceArea = null;

	// 일반장소 container
	private LinearLayout generalPlaceArea = null;

	// 추천장소 more
	private LinearLayout hotPlaceMoreView = null;

	// 일반장소 more
	private LinearLayout generalPlaceMoreView = null;

	// 선택 영역
	private LinearLayout headerLayout = null;
	private LinearLayout hotPlaceCountLayout = null;
	private LinearLayout generalPlaceCountLayout = null;

	/**
	 * Root of the fragment layout; the header block and the lazily built sort menu are added into
	 * it.
	 */
	private RelativeLayout containerLayout = null;
	private RelativeLayout hotPlaceBottom = null;
	/**
	 * Sits inside mapContainerView; the SeeOnMapViewV2 is added here.
	 */
	private RelativeLayout mapLayout = null;
	private View dividerView = null;

	private View rootView = null;
	/**
	 * Stays null until the first tap on the sort button, which inflates it.
	 */
	private View sortMenuView = null;
	private View mapContainerView = null;
	private View footerView = null;

	private TextView generalPlaceCountText = null;
	private Button sortButton = null;
	private Button recommendButton = null;

	private TextView keywordText = null; // 검색 키워드 Text
	private TextView hotPlaceCountText = null; // 장소 갯수 Text
	private TextView emptyText = null; // 결과 없음 Text

	private SeeonRecentPlacesHelper recentPlacesHelper = null;

	private String[] iconUris = { "drawable://2131230895", "drawable://2131230892",
			"drawable://2131230893", "drawable://2131230894" };
	/**
	 * Handles the three sort-menu buttons: stores the new sort code, rewinds paging, hides the
	 * menu, copies the chosen label onto the sort button and reloads both sections.
	 */
	View.OnClickListener sortMenuClickListener = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnMenu1:
				sortType = "P";
				break;
			case R.id.btnMenu2:
				sortType = "D";
				break;
			case R.id.btnMenu3:
				sortType = "S";
				break;
			}

			// Rewinds paging so the reload starts at the first row; resetLists does not touch rIdx
			// itself.
			listProvider.rIdx = 0;
			sortMenuView.setVisibility(View.GONE);
			// The clicked menu item is a TextView, so its label can be copied onto the sort
			// button.
			TextView txtBtn = (TextView) v;
			sortButton.setText(txtBtn.getText());
			resetLists();
		}
	};

	/**
	 * Swaps this fragment for SearchPlaceListFragment in the same container, passing on the
	 * activity's intent extras.
	 */
	OnClickListener hotMoreClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Fragment fragment = new SearchPlaceListFragment();
			fragment.setArguments(activity.getIntent().getExtras());
			FragmentTransaction transaction = searchActivity.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.PARENT_LAYOUT_PLACE_ALL, fragment);
			// The map's own fragment is removed in the same transaction so it does not outlive the
			// replaced list.
			if (mapView.getMapFragment() != null)
				transaction.remove(mapView.getMapFragment());
			transaction.commit();
		}
	};

	/**
	 * Same swap as hotMoreClickListener but to GeneralPlaceListFragment, reached from the
	 * single-column section's more link.
	 */
	OnClickListener generalMoreClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Fragment fragment = new GeneralPlaceListFragment();
			fragment.setArguments(activity.getIntent().getExtras());
			FragmentTransaction transaction = searchActivity.getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.PARENT_LAYOUT_PLACE_ALL, fragment);
			if (mapView.getMapFragment() != null)
				transaction.remove(mapView.getMapFragment());
			transaction.commit();
		}
	};

	/**
	 * Receives the response to requestGeneralPlaces and feeds showSearchResults, which builds the
	 * two-column grid.
	 */
	NetworkModule.NetResultListener hotResultListener = new NetworkModule.NetResultListener() {
		public boolean onNetCancel() {
			return false;
		}

		// Errors and cancels do nothing, so a failed request leaves the sections as they were and
		// the chain stops there.
		public boolean onNetError(int nCode, int nPacketType, String strPacketType) {
			return false;
		}

		public boolean onNetReceive(int nPacketType, com.mivedor.hotplace.core.data.SeeonStructure.NetResult netResult,
				JSONObject json) {
			// Views may be gone once the activity is finishing, so the response is dropped before
			// any field or view is touched.
			if (ActivityUtil.isActivityFinished(getActivity())) {
				// Activity가 종료됨.
				return false;
			}

			final ArrayList<SeeonStructure.SimplePlace> places = com.mivedor.hotplace.core.parser.ParsingNetData
					.parsingSimplePlaceListData(json);
			// totCnt, cnt and regionYn come from the nested placeList object, while the place list
			// itself comes from parsingSimplePlaceListData.
			hotTotalCount = com.mivedor.hotplace.core.parser.ParsingNetData
					.getInt(com.mivedor.hotplace.core.parser.ParsingNetData.getObject(json, "placeList"), "totCnt");
			pageItemCount = com.mivedor.hotplace.core.parser.ParsingNetData
					.getInt(com.mivedor.hotplace.core.parser.ParsingNetData.getObject(json, "placeList"), "cnt");
			// Example: two responses with cnt 20 and then 7 leave loadedCount at 27.
			loadedCount += pageItemCount;
			hasRegion = com.mivedor.hotplace.core.parser.ParsingNetData
					.getBoolean(com.mivedor.hotplace.core.parser.ParsingNetData
							.getString(com.mivedor.hotplace.core.parser.ParsingNetData.getObject(json, "placeList"), "regionYn"));

			// Only the view work is posted to the UI thread; the counts above are already set when
			// showSearchResults runs there.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					showSearchResults(places);
				}
			});
			return false;
		}
	};

	/**
	 * Receives the response to requestHotPlaces and feeds showHotPlaces, the single-column list.
	 */
	NetworkModule.NetResultListener generalResultListener = new NetworkModule.NetResultListener() {
		public boolean onNetCancel() {
			return false;
		}

		public boolean onNetError(int nCode, int nPacketType, String strPacketType) {
			return false;
		}

		public boolean onNetReceive(int nPacketType, com.mivedor.hotplace.core.data.SeeonStructure.NetResult netResult,
				JSONObject json) {
			if (ActivityUtil.isActivityFinished(getActivity())) {
				// Activity가 종료됨.
				return false;
			}

			final ArrayList<SeeonStructure.SimplePlace> places = com.mivedor.hotplace.core.parser.ParsingNetData
					.parsingSimplePlaceListData(json);
			// Must be set before showHotPlaces runs, since that method decides the section's
			// visibility from it.
			generalTotalCount = com.mivedor.hotplace.core.parser.ParsingNetData
					.getInt(com.mivedor.hotplace.core.parser.ParsingNetData.getObject(json, "placeList"), "totCnt");

			activity.runOnUiThread(new Runnable() {
				public void run() {
					showHotPlaces(places);
				}
			});
			return false;
		}
	};

	/**
	 * Second request of the chain, sent by addPlacePair after the final pair; its results go to
	 * generalResultListener.
	 */
	private void requestHotPlaces() {
		try {
			// A fresh NetworkModule is built for each request and stored in network, replacing the
			// previous one.
			network = new NetworkModule(getActivity(), app, ApiEndpoints.LIST, generalResultListener);
			network.setRequestPost(false);
			network.setOnDialog(true);
			// The region packet is used only for sort D with both region ids set; otherwise the
			// plain packet asks for five rows from index 0, in the same argument slots that
			// requestGeneralPlaces fills with rIdx and rCnt.
			if (sortType.equals("D") && (regionId != null && subRegionId != null))
				network.execute(Packets.requestThonePlaceListPacket(getActivity(), regionId, subRegionId,
						listProvider.rIdx, listProvider.rCnt, 0, 0,
						searchKeyword, null, null, 0, sortType, "N"));
			else
				network.execute(
						Packets.requestPlaceListPacket(getActivity(), 0, 5, 0, 0, searchKeyword, null, null, 0, sortType, "N", "Y"));
		} catch (Exception e) {
			// Any failure while building or sending is only logged, so the second section simply
			// stays empty.
			e.printStackTrace();
		}
	}

	/**
	 * First request of the chain, sent from initViews and resetLists; it pages by
	 * listProvider.rIdx and rCnt and reports to hotResultListener.
	 */
	private void requestGeneralPlaces() {
		try {
			network = new NetworkModule(getActivity(), app, ApiEndpoints.LIST, hotResultListener);
			network.setRequestPost(false);
			network.setOnDialog(true);
			// Same packet choice as requestHotPlaces, but the flag after sortType is Y here and N
			// there.
			if (sortType.equals("D") && (regionId != null && subRegionId != null))
				network.execute(Packets.requestThonePlaceListPacket(getActivity(), regionId, subRegionId,
						listProvider.rIdx, listProvider.rCnt, 0, 0, searchKeyword, null, null, 0, sortType, "Y"));
			else
				network.execute(Packets.requestPlaceListPacket(getActivity(), listProvider.rIdx, listProvider.rCnt, 0, 0,
						searchKeyword, null, null, 0, sortType, "Y", "Y"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SearchPlaceListFragment2() {
	}

	/**
	 * Stores position and keyword under the argument keys that onCreate reads.
	 */
	public static SearchPlaceListFragment2 newInstance(int position, String keyword) {
		SearchPlaceListFragment2 f = new SearchPlaceListFragment2();
		Bundle b = new Bundle();
		b.putInt(POSITION_ARG, position);
		b.putString(KEYWORD_ARG, keyword);
		f.setArguments(b);

		return f;
	}

	/**
	 * Reads app, position and keyword; rankOffset starts at the position, so rank numbers and icon
	 * indexes continue from it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		this.activity = getActivity();
		this.imageLoader = Glide.with(this.context);
		ActSearchResult searchActivity = (ActSearchResult) getActivity();
		// app may stay null here if the activity's myApp is not set yet; onCreateView repeats the
		// lookup.
		if (searchActivity != null && searchActivity.myApp != null)
			app = searchActivity.myApp;
		Bundle b = getArguments();
		// getArguments() must be non-null; a fragment built with the no-arg constructor and no
		// arguments fails here.
		rankOffset = b.getInt(POSITION_ARG);
		searchKeyword = b.getString(KEYWORD_ARG);
		initRecentPlacesHelper();
	}

	/**
	 * Inflates the whole layout without attaching it to container and builds everything in
	 * initViews, which also sends the first request.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = View.inflate(getActivity(), R.layout.frag_search_place_all, null);
		this.searchActivity = (ActSearchResult) getActivity();

		if (this.app == null) {
			this.app = ((ActSearchResult) getActivity()).myApp;
		}
		initViews();
		return this.rootView;
	}

	/**
	 * Stops the map-ready poll and any other work posted to handler before the views go away.
	 */
	@Override
	public void onDestroyView() {
		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onPageSelected(int position) {
	}

	/**
	 * For each of the four badge slots, prefers a local file over the bundled drawable; an
	 * exception leaves the remaining slots at their defaults.
	 */
	private void loadLocalIcons() {
		try {
			File file = new File(GetAppInfoTask.getResourceFileAbsolutePath("best_0A.png"));
			if (file.exists()) {
				iconUris[0] = "file://" + GetAppInfoTask.getResourceFileAbsolutePath("best_0A.png");
			}

			file = new File(GetAppInfoTask.getResourceFileAbsolutePath("best_01.png"));
			if (file.exists()) {
				iconUris[1] = "file://" + GetAppInfoTask.getResourceFileAbsolutePath("best_01.png");
			}

			file = new File(GetAppInfoTask.getResourceFileAbsolutePath("best_02.png"));
			if (file.exists()) {
				iconUris[2] = "file://" + GetAppInfoTask.getResourceFileAbsolutePath("best_02.png");
			}

			file = new File(GetAppInfoTask.getResourceFileAbsolutePath("best_03.png"));
			if (file.exists()) {
				iconUris[3] = "file://" + GetAppInfoTask.getResourceFileAbsolutePath("best_03.png");
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Adds a pin for each of the first 20 places and, 100 ms later, fits the camera to their
	 * bounds with 50 dp padding.
	 */
	private void showMapPins(ArrayList<SeeonStructure.SimplePlace> places) {
		// build() needs at least one included point, hence the size check.
		if (places.size() > 0) {
			LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
			for (int i = 0; i < places.size(); i++) {
				// Places past index 19 are neither pinned nor included in the bounds.
				if (i >= 20) {
					break;
				}
				boundsBuilder.include(new LatLng(places
						.get(i).lat, places
								.get(i).lng));
				if (this.mapView != null) {
					// 핀 아이콘은 연속된 drawable id 사용
					this.mapView.addPin(new SeeOnPOI(new LatLng(places
							.get(i).lat, places
									.get(i).lng), places
											.get(i)), 2131231851 + i);
				}
			}

			// The bounds cover only the pinned places, so the camera frames exactly those.
			final LatLngBounds section = boundsBuilder.build();
			final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(section, DimensionUtil.dpToPx(getActivity(), 50, true));
			// Delayed so the map has a size before newLatLngBounds is applied; moveCamera throws
			// if the map has not been laid out, so the exception is caught.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					try {
						if (mapView != null) {
							mapView.getGmapView().moveCamera(cu);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 100);
		}
	}

	/**
	 * Opens the recent-places database helper once per fragment; the click handlers record each
	 * opened place through it.
	 */
	void initRecentPlacesHelper() {

		if (this.recentPlacesHelper == null) {
			this.recentPlacesHelper = new SeeonRecentPlacesHelper(getActivity(), "seeon.db", null, 1);
		}
	}

	/**
	 * Builds the header (sort button, keyword, count), the map block and the footer, wires their
	 * listeners, then sends the first request; calling it again resets loadedCount.
	 */
	public void initViews() {
		this.loadedCount = 0;
		this.handler = new Handler();
		loadLocalIcons();
		this.displayOptions = ImageOptionsFactory.create(false);
		// The string is the value of Context.LAYOUT_INFLATER_SERVICE.
		this.inflater = ((LayoutInflater) this.activity.getSystemService("layout_inflater"));

		this.scrollView = (ScrollView) this.rootView.findViewById(R.id.scrollView);

		this.containerLayout = (RelativeLayout) this.rootView.findViewById(R.id.ly_Container);
		this.hotPlaceArea = ((LinearLayout) this.rootView.findViewById(R.id.ly_DynamicHotPlaceArea));
		this.dividerView = this.rootView.findViewById(R.id.v_Line);
		this.generalPlaceArea = ((LinearLayout) this.rootView
				.findViewById(R.id.ly_DynamicGeneralPlaceArea));

		this.hotPlaceBottom = ((RelativeLayout) this.rootView.findViewById(R.id.ly_HotPlaceBottom));
		this.hotPlaceMoreView = ((LinearLayout) this.rootView.findViewById(R.id.ly_HotPlaceMoreView));

		this.generalPlaceMoreView = ((LinearLayout) this.rootView.findViewById(R.id.ly_GeneralPlaceMoreView));
		this.generalPlaceCountLayout = ((LinearLayout) this.rootView.findViewById(R.id.ly_GeneralPlaceCount));
		this.generalPlaceCountText = ((TextView) this.rootView.findViewById(R.id.tv_GeneralPlaceCount));

		// The header is inflated on its own and later wrapped in headerLayout together with the
		// map block.
		LinearLayout headerView = (LinearLayout) this.inflater.inflate(R.layout.search_result_hot_place_list_header, null);
		this.sortButton = ((Button) headerView.findViewById(R.id.btnSort));
		this.sortButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Built on first tap, after the sort button has been laid out, since the menu's
				// margins and width come from the button's measured bottom and width.
				if (sortMenuView == null) {
					sortMenuView = View.inflate(getActivity(), R.layout.place_sort_menu, null);
					sortMenuView.findViewById(R.id.btnMenu1)
							.setOnClickListener(sortMenuClickListener);
					sortMenuView.findViewById(R.id.btnMenu2)
							.setOnClickListener(sortMenuClickListener);
					sortMenuView.findViewById(R.id.btnMenu3)
							.setOnClickListener(sortMenuClickListener);
					int yMargin = headerView.findViewById(R.id.btnSort)
							.getBottom();
					int xMargin = DimensionUtil.dpToPx(getActivity(), 14, true);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(headerView.findViewById(R.id.btnSort)
							.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					// Example: a button bottom of 120 px puts the menu 170 px down, 14 dp from the
					// right edge, and as wide as the button.
					params.setMargins(0, yMargin + 50, xMargin, 0);
					sortMenuView.setLayoutParams(params);
					SearchPlaceListFragment2.this.containerLayout.addView(sortMenuView);
					sortMenuView.setVisibility(View.GONE);
				}

				// Each tap toggles the menu between shown and hidden.
				if (sortMenuView.getVisibility() != View.VISIBLE) {
					sortMenuView.setVisibility(View.VISIBLE);
				} else {
					sortMenuView.setVisibility(View.GONE);
				}
			}
		});
		// The label follows sortType, except that a pinned sort overrides it with S.
		if (this.isSortPinned) {

			this.sortButton.setText(getResources()
					.getString(R.string.txt_place_sort_btn3));
			this.sortType = "S";
		} else if (this.sortType.equals("P")) {

			this.sortButton.setText(getResources()
					.getString(R.string.txt_place_sort_btn1));
		} else if (this.sortType.equals("D")) {

			this.sortButton.setText(getResources()
					.getString(R.string.txt_place_sort_btn2));
		} else if (this.sortType.equals("S")) {

			this.sortButton.setText(getResources()
					.getString(R.string.txt_place_sort_btn3));
		}

		((LinearLayout) headerView.findViewById(R.id.layKeyword)).setVisibility(View.VISIBLE);

		this.keywordText = ((TextView) headerView.findViewById(R.id.tvKeyword));
		this.keywordText.setText(this.searchKeyword);
		((TextView) headerView.findViewById(R.id.tv_SubTitle))
				.setText(getResources()
						.getString(R.string.str_search_top_sub_title_hot_place));
		this.hotPlaceCountLayout = ((LinearLayout) headerView.findViewById(R.id.ly_HotPlaceCnt));
		this.hotPlaceCountText = ((TextView) headerView.findViewById(R.id.tv_PlaceCnt));

		this.emptyText = ((TextView) this.rootView.findViewById(R.id.tvEmpty));

		// headerLayout starts hidden and is shown by showSearchResults only when the page count is
		// above zero; its id lets hotPlaceArea sit below it.
		this.headerLayout = new LinearLayout(getActivity());
		this.headerLayout.setId(R.id.ly_Header);
		this.headerLayout.setOrientation(LinearLayout.VERTICAL);
		this.headerLayout.setVisibility(View.GONE);
		this.headerLayout.addView(headerView);

		// Hidden until a grid response with regionYn true arrives.
		this.mapContainerView = View.inflate(getActivity(), R.layout.map_view_search_place, null);
		this.mapContainerView.setVisibility(View.GONE);
		this.mapLayout = ((RelativeLayout) this.mapContainerView
				.findViewById(R.id.layout_map));
		((Button) this.mapContainerView.findViewById(R.id.btnEnlargeMap))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Opens the full map with the current keyword, sort and total count; the
						// fade animations replace the default transition.
						Intent intent = new Intent(getActivity(),
								ActMapSearch.class);
						intent.putExtra("keyword", searchKeyword);
						intent.putExtra("sort", sortType);
						intent.putExtra("totCnt", hotTotalCount);
						getActivity().startActivityForResult(intent,
								REQUEST_ENLARGE_MAP);
						getActivity().overridePendingTransition(
								android.R.anim.fade_in, android.R.anim.fade_out);
					}
				});
		this.mapView = new SeeOnMapViewV2(getActivity());
		this.mapView.init(this.app, getActivity(), getActivity()
				.getSupportFragmentManager());

		// Starts the poll that waits for the map to exist.
		this.handler.post(createMapReadyRunnable());

		this.mapLayout.addView(this.mapView);
		this.headerLayout.addView(this.mapContainerView);

		// Places the two-column area under the header through the ly_Header id.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.ly_Header);
		this.hotPlaceArea.setLayoutParams(params);
		this.containerLayout.addView(this.headerLayout);

		this.footerView = ((LinearLayout) this.inflater.inflate(R.layout.footer_view_search_place_fragment, null));
		this.recommendButton = ((Button) this.footerView.findViewById(R.id.btnPlaceRecommend));
		// Opens the recommendation flow only when SeeonStatus.isLoginNecessaryLogin returns true.
		this.recommendButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (SeeonStatus.isLoginNecessaryLogin(SearchPlaceListFragment2.this.getActivity())) {
					Intent intent = new Intent(getActivity(), ActRecommendStart.class);
					intent.putExtra("isStep", true);
					SearchPlaceListFragment2.this.startActivity(intent);
				}
			}
		});
		// The footer sits below the grid's more link inside hotPlaceBottom.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, R.id.ly_HotPlaceMoreView);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		footerView.setLayoutParams(params);
		this.hotPlaceBottom.addView(this.footerView);
		// Starts the load chain; it comes last because the response handlers use every view bound
		// above.
		requestGeneralPlaces();
	}

	/**
	 * Reposts itself every 500 ms until mapView and its Google map both exist, then stops; it only
	 * waits and triggers nothing once the map is ready.
	 */
	public Runnable createMapReadyRunnable() {
		return new Runnable() {
			public void run() {

				if (mapView != null && mapView.getGmapView() != null) {
					return;
				}
				// 지도가 준비될 때까지 재시도
				handler.postDelayed(this, 500);
			}
		};
	}

	/**
	 * Clears both lists and restarts from requestGeneralPlaces, which redraws the grid and then
	 * chains the general list. rankOffset returns to the position argument. loadedCount is not
	 * touched here and carries over.
	 */
	public void resetLists() {
		// Restores the starting rank so numbered icons and rank text begin again from the first
		// slot.
		this.rankOffset = getArguments().getInt(POSITION_ARG);
		this.hotPlaceArea.removeAllViews();
		this.generalPlaceArea.removeAllViews();
		this.dividerView.setVisibility(View.GONE);
		this.hotPlaceMoreView.setVisibility(View.GONE);
		this.generalPlaceMoreView.setVisibility(View.GONE);
		this.generalPlaceCountLayout.setVisibility(View.GONE);
		requestGeneralPlaces();
	}

	/**
	 * Fills the single-column section; a null or empty list changes nothing.
	 */
	public void showHotPlaces(ArrayList<SeeonStructure.SimplePlace> places) {
		if (places != null && places.size() > 0) {

			if (this.generalTotalCount > 0) {

				this.dividerView.setVisibility(View.VISIBLE);
				this.generalPlaceArea.setVisibility(View.VISIBLE);
				this.generalPlaceCountLayout.setVisibility(View.VISIBLE);

				// The count text is hidden but keeps its space in the layout.
				this.generalPlaceCountText.setVisibility(View.INVISIBLE);
			} else {

				this.generalPlaceCountLayout.setVisibility(View.GONE);
			}
			// Five matches the row count that requestHotPlaces asks for, so a total of at least
			// five shows the link to GeneralPlaceListFragment.
			if (this.generalTotalCount >= 5) {

				this.generalPlaceMoreView.setVisibility(View.VISIBLE);
				this.generalPlaceMoreView.setOnClickListener(this.generalMoreClickListener);
			}

			for (int i = 0; i < places.size(); i++) {
				SimplePlace simplePlace = null;
				simplePlace = places.size() > i ? places.get(i) : null;
				if (simplePlace != null) {
					addGeneralPlaceRow(simplePlace);
				}
			}

		}
	}

	/**
	 * Inflates one row, hides each field whose value is missing and makes the row open the place's
	 * detail page.
	 */
	public void addGeneralPlaceRow(SimplePlace place) {
		LinearLayout generalPlaceItem = (LinearLayout) this.inflater.inflate(R.layout.row_general_place_list_item, null);
		if (generalPlaceItem != null) {
			TextView pnameText = (TextView) generalPlaceItem.findViewById(R.id.tv_Pname);
			TextView cateText = (TextView) generalPlaceItem.findViewById(R.id.tv_Cate);
			TextView phoneText = (TextView) generalPlaceItem.findViewById(R.id.tv_Phone);
			TextView addrText = (TextView) generalPlaceItem.findViewById(R.id.tv_Addr);
			LinearLayout cmtBox = (LinearLayout) generalPlaceItem.findViewById(R.id.ly_Cmt);
			TextView cmtText = (TextView) generalPlaceItem.findViewById(R.id.tv_Cmt);

			if (place != null) {
				if (place.pname != null) {
					pnameText.setText(place.pname);
				} else
					pnameText.setVisibility(View.GONE);

				// The category shows as big>middle only when both names exist; for example names A
				// and B give A>B.
				if ((place.bcateNm != null) && (place.mcateNm != null)) {
					cateText.setText(place.bcateNm + ">" + place.mcateNm);
				} else {
					cateText.setVisibility(View.GONE);
				}
				if (place.phone != null) {
					phoneText.setText(place.phone);
				} else {
					phoneText.setVisibility(View.GONE);
				}
				if (place.addr != null) {
					addrText.setText(place.addr);
				} else {
					addrText.setVisibility(View.GONE);
				}
				// A description that is null, empty or a single space hides the whole comment box.
				if ((place.desc == null) || (place.desc.equals("")) || (place.desc.equals(" "))) {
					cmtBox.setVisibility(View.GONE);
					cmtText.setVisibility(View.GONE);
				} else {
					cmtText.setText(place.desc);
				}
				this.generalPlaceArea.addView(generalPlaceItem);
				// The place is stored as the tag and read back in the click handler.
				generalPlaceItem.setTag(place);
				generalPlaceItem.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {

						// Clicks are ignored whenever AppUtils.isClickAllowed() returns false.
						if (!AppUtils.isClickAllowed()) {
							return;
						}
						SimplePlace place = (SimplePlace) v.getTag();
						Intent webView = new Intent(activity, ActWebView.class);
						// The detail URL joins the server domain, the detail path constant and the
						// place id with no separator; the place is then recorded as recent before
						// the page opens.
						webView.putExtra(Constant.INTENT_DATA_WEB_URL,
								ServerChooser.getServer(context).getDomain(true)
										+ Constant.WEB_URL_PLACE_DETAIL + place.pid);
						webView.putExtra(ActWebView.EXTRA_TOP_TITLE_KEY, true);
						webView.putExtra(ActWebView.EXTRA_CONTROLLER_KEY, false);
						SearchPlaceListFragment2.this.recentPlacesHelper.insertRecentPlace(place);
						startActivity(webView);
					}
				});
			}
		}
	}

	/**
	 * Lays out one page of the grid; a null or empty list leaves every view unchanged and, since
	 * no pair is added, the second request is never sent.
	 */
	public void showSearchResults(ArrayList<SeeonStructure.SimplePlace> places) {
		if (places != null && places.size() > 0) {
			if (this.mapView != null) {
				// The map block follows hasRegion from the same response.
				if (this.hasRegion) {

					this.mapContainerView.setVisibility(View.VISIBLE);
					this.mapView.initMapView();
					showMapPins(places);
				} else {

					this.mapContainerView.setVisibility(View.GONE);
				}
			}

			// Example: rIdx 0 and 20 places give lastCnt 20, rIdx 20 and totalCount 20, so the
			// next requestGeneralPlaces would start at 20.
			this.listProvider.lastCnt = places.size();
			this.listProvider.rIdx += this.listProvider.lastCnt;
			this.listProvider.totalCount = this.listProvider.rIdx;

			// pageItemCount is the server's cnt, not the list size, so the header and empty text
			// follow the server figure.
			if (this.pageItemCount > 0) {
				this.sortButton.setVisibility(View.VISIBLE);
				this.headerLayout.setVisibility(View.VISIBLE);
				this.emptyText.setVisibility(View.GONE);
			} else {
				this.sortButton.setVisibility(View.GONE);
				this.headerLayout.setVisibility(View.GONE);
				this.emptyText.setVisibility(View.VISIBLE);
			}
			// Only an exact count of 20 shows the more link; other counts do not hide it here,
			// only resetLists does.
			if (this.pageItemCount == 20) {
				this.hotPlaceMoreView.setVisibility(View.VISIBLE);
				this.hotPlaceMoreView.setOnClickListener(this.hotMoreClickListener);
			}
			this.hotPlaceCountLayout.setVisibility(View.VISIBLE);
			this.hotPlaceCountText.setVisibility(View.INVISIBLE);

			// Steps two places at a time and marks the final pair. Example: five places give pairs
			// at 0, 2 and 4, where 4 equals size - 1; four places give 0 and 2, where 2 equals
			// size - 2.
			for (int i = 0; i < places.size(); i += 2) {
				boolean isListLast = false;
				if ((i == places.size() - 2) || (i == places.size() - 1)) {
					isListLast = true;
				}
				SimplePlace placeA = null;
				SimplePlace placeB = null;
				placeA = places.size() > i ? places.get(i) : null;
				placeB = places.size() > i + 1 ? places.get(i + 1) : null;
				if ((placeA != null) && (placeB != null)) {
					addPlacePair(placeA, placeB, isListLast);
				} else if ((placeA != null) && (placeB == null)) {
					addPlacePair(placeA, null, isListLast);
				}
			}
		}
	}

	/**
	 * Builds one row of up to two place cards and appends it to hotPlaceArea. It is called on the
	 * UI thread from showSearchResults, where runOnUiThread runs the body at once, so rows keep
	 * their order and rankOffset advances in step.
	 */
	public void addPlacePair(final SimplePlace placeA, final SimplePlace placeB, final boolean isListLast) {
		((Activity) this.context).runOnUiThread(new Runnable() {
			public void run() {
				// 왼쪽 레이아웃
				RelativeLayout itemLayout = (RelativeLayout) SearchPlaceListFragment2.this.inflater.inflate(R.layout.new_simple_place, null);
				LinearLayout leftContentsLayout = (LinearLayout) itemLayout.findViewById(R.id.contentsLayout);
				LinearLayout corkageLayout = (LinearLayout) itemLayout
						.findViewById(R.id.ly_CorkageStatus);
				RelativeLayout leftStatusLayout = (RelativeLayout) itemLayout
						.findViewById(R.id.ly_PlaceStatus);
				ImageView leftImageView = (ImageView) itemLayout.findViewById(R.id.imageView);
				ImageView leftEmptyImageView = (ImageView) itemLayout
						.findViewById(R.id.ivEmptyImg);
				TextView leftPnameText = (TextView) itemLayout.findViewById(R.id.tvPname);
				TextView leftValetStatus = (TextView) itemLayout
						.findViewById(R.id.tvValetStatus);
				TextView leftDescText = (TextView) itemLayout.findViewById(R.id.tvDesc);
				TextView leftAddrText = (TextView) itemLayout.findViewById(R.id.tvAddr);
				ImageView leftCateIcon = (ImageView) itemLayout.findViewById(R.id.ivCate);
				ImageView leftHundredIcon = (ImageView) itemLayout
						.findViewById(R.id.iv_HundredIcon);
				ImageView leftMarkCode = (ImageView) itemLayout
						.findViewById(R.id.iv_Markcode);
				ImageView leftIconView = (ImageView) itemLayout.findViewById(R.id.ivIcon);
				LinearLayout leftGradeStars = (LinearLayout) itemLayout
						.findViewById(R.id.starItems);
				TextView leftDistanceText = (TextView) itemLayout
						.findViewById(R.id.tvDistance);
				TextView leftRankText = (TextView) itemLayout
						.findViewById(R.id.tvThemeNum); // 랭크 번호
				TextView leftRpCnt = (TextView) itemLayout.findViewById(R.id.tvRpCnt);
				TextView leftBookmarkCnt = (TextView) itemLayout
						.findViewById(R.id.tvBookmarkCnt);
				TextView leftCallCnt = (TextView) itemLayout.findViewById(R.id.tvCallCnt);
				TextView leftPlaceCnt = (TextView) itemLayout
						.findViewById(R.id.tvPlaceCnt);
				TextView leftLikeCnt = (TextView) itemLayout.findViewById(R.id.tvLikeCnt);
				ImageView leftMovieIcon = (ImageView) itemLayout
						.findViewById(R.id.ivmovie);

				// 오른쪽 레이아웃
				LinearLayout rightContentsLayout = (LinearLayout) itemLayout
						.findViewById(R.id.contentsLayout2);
				LinearLayout corkageLayout2 = (LinearLayout) itemLayout
						.findViewById(R.id.ly_CorkageStatus2);
				RelativeLayout rightStatusLayout = (RelativeLayout) itemLayout
						.findViewById(R.id.ly_PlaceStatus2);
				ImageView rightImageView = (ImageView) itemLayout
						.findViewById(R.id.imageView2);
				ImageView rightEmptyImageView = (ImageView) itemLayout
						.findViewById(R.id.ivEmptyImg2);
				TextView rightPnameText = (TextView) itemLayout.findViewById(R.id.tvPname2);
				TextView rightValetStatus = (TextView) itemLayout
						.findViewById(R.id.tv_ValetStatus2);
				TextView rightDescText = (TextView) itemLayout.findViewById(R.id.tvDesc2);
				TextView rightAddrText = (TextView) itemLayout.findViewById(R.id.tvAddr2);
				ImageView rightCateIcon = (ImageView) itemLayout
						.findViewById(R.id.ivCate2);
				ImageView rightHundredIcon = (ImageView) itemLayout
						.findViewById(R.id.iv_HundredIcon2);
				ImageView rightMarkCode = (ImageView) itemLayout
						.findViewById(R.id.iv_MarkCode2);
				ImageView rightIconView = (ImageView) itemLayout
						.findViewById(R.id.ivIcon2);
				LinearLayout rightGradeStars = (LinearLayout) itemLayout
						.findViewById(R.id.starItems2);
				TextView rightDistanceText = (TextView) itemLayout
						.findViewById(R.id.tvDistance2);
				TextView rightRankText = (TextView) itemLayout
						.findViewById(R.id.tvThemeNum2);
				TextView rightRpCnt = (TextView) itemLayout.findViewById(R.id.tvRpCnt2);
				TextView rightBookmarkCnt = (TextView) itemLayout
						.findViewById(R.id.tvBookmarkCnt2);
				TextView rightCallCnt = (TextView) itemLayout.findViewById(R.id.tvCallCnt2);
				TextView rightPlaceCnt = (TextView) itemLayout.findViewById(R.id.tvPlaceCnt2);
				TextView rightLikeCnt = (TextView) itemLayout.findViewById(R.id.tvLikeCnt2);
				ImageView rightMovieIcon = (ImageView) itemLayout
						.findViewById(R.id.ivmovie2);

				// Image width requested from the server is one third of the screen, e.g. 1080 px
				// gives ?w=360.
				int viewWidth = 0;

				if (placeA != null) {
					// With hideRank the card shows rankOffset + 1 and no badge; otherwise the rank
					// text is cleared and the badge switch below decides.
					if (SearchPlaceListFragment2.this.hideRank) {
						leftRankText.setText("" + (1 + SearchPlaceListFragment2.this.rankOffset));
						leftIconView.setVisibility(View.GONE);
					} else {
						leftRankText.setText(null);
					}
					if (placeA.img != null) {
						if (placeA.img.url != null) {
							viewWidth = SearchPlaceListFragment2.this.app.getScreenWidth() / 3;
							String imgUrl = placeA.img.url + "?w="
									+ viewWidth;

							SearchPlaceListFragment2.this.imageLoader
									.load(imgUrl)
									.into(leftImageView);
							leftEmptyImageView.setVisibility(View.GONE);
						} else {
							// Without an image URL the card shows a plain background and the
							// empty-image placeholder.
							leftImageView
									.setBackgroundColor(-1907998);
							leftEmptyImageView.setVisibility(View.VISIBLE);
						}
					} else {
						leftImageView
								.setBackgroundColor(-1907998);
						leftEmptyImageView.setVisibility(View.VISIBLE);
					}

					leftPnameText.setText(placeA.pname);
					if ((placeA.desc != null) && (placeA.desc.length() > 0)) {
						leftDescText.setText(placeA.desc);
					} else {
						leftDescText.setVisibility(View.GONE);
					}
					// Parking and valet share one label. Parking Y sets the parking style, visible
					// only when valet is not Y; valet Y then overwrites it with the valet style
					// and shows it, so valet wins when both are Y.
					if ((placeA.cdsParkingYn != null) && (placeA.cdsParkingYn.equals("Y"))) {
						leftValetStatus.setText(activity
								.getResources().getString(R.string.str_place_parking));
						leftValetStatus
								.setBackground(
										activity.getResources().getDrawable(R.drawable.shape_red_border));
						leftValetStatus.setTextColor(activity.getResources().getColor(R.color.cF7000C));
						if ((placeA.cdsValetYn != null) && (placeA.cdsValetYn.equals("Y"))) {
							leftValetStatus.setVisibility(View.GONE);
						} else {
							leftValetStatus.setVisibility(View.VISIBLE);
						}
					}
					if ((placeA.cdsValetYn != null) && (placeA.cdsValetYn.equals("Y"))) {
						leftValetStatus.setText(activity.getResources()
								.getString(R.string.str_place_valet));
						leftValetStatus
								.setBackground(
										activity.getResources().getDrawable(R.drawable.shape_red_round_bg));
						leftValetStatus.setTextColor(activity
								.getResources().getColor(R.color.color_white));
						if (leftValetStatus.getVisibility() == View.GONE)
							leftValetStatus.setVisibility(View.VISIBLE);
					}
					// Hides the label if neither flag gave it any text.
					if ((leftValetStatus.getText().toString() == null)
							|| (leftValetStatus.getText().toString().equals(""))) {
						leftValetStatus.setVisibility(View.GONE);
					}
					// A null corkage flag leaves the layout's default visibility.
					if (placeA.cdsCorkageFreeYn != null) {
						if (placeA.cdsCorkageFreeYn.equals("Y")) {
							corkageLayout.setVisibility(View.VISIBLE);
						} else {
							corkageLayout.setVisibility(View.GONE);
						}

					}
					if ((placeA.addr != null) && (placeA.addr.length() > 0)) {
						leftAddrText.setText(placeA.addr);
					} else {
						leftAddrText.setVisibility(View.GONE);
					}
					leftRpCnt.setText(AppUtils.formatNumberWithComma(placeA.rpCnt + placeA.fsRpCnt + ""));
					leftRpCnt.setCompoundDrawablesWithIntrinsicBounds(
							placeA.rpYn ? activity
									.getResources()
									.getDrawable(R.drawable.ic_review_sm_on)
									: activity
											.getResources()
											.getDrawable(R.drawable.ic_review_sm),
							null, null, null);
					leftBookmarkCnt.setText(placeA.bookmarkCnt);
					leftBookmarkCnt.setCompoundDrawablesWithIntrinsicBounds(
							placeA.bookmarkYn ? activity
									.getResources()
									.getDrawable(
											R.drawable.ic_favorites_sm_on)
									: activity
											.getResources()
											.getDrawable(
													R.drawable.ic_favorites_sm),
							null, null, null);

					leftCallCnt.setText(placeA.callCnt);
					leftPlaceCnt.setText(AppUtils.formatNumberWithComma(placeA.viewCnt + ""));
					leftLikeCnt.setText(placeA.likeCnt);
					leftLikeCnt.setCompoundDrawablesWithIntrinsicBounds((placeA.likeYn) ? activity
							.getResources().getDrawable(R.drawable.ic_like_sm_on) : activity
									.getResources().getDrawable(R.drawable.ic_like_sm), null, null, null);

					leftDistanceText.setText(placeA.distance);
					int cateResId;
					// Example with hasRegion: rankOffset 0 gives the left card baseIconIndex + 0
					// and the right baseIconIndex + 1, then rankOffset becomes 2; from 20 on, or
					// without a region, the place's own cate resource is used.
					if ((SearchPlaceListFragment2.this.hasRegion) && (SearchPlaceListFragment2.this.rankOffset < 20)) {
						cateResId = SearchPlaceListFragment2.this.baseIconIndex + SearchPlaceListFragment2.this.rankOffset;
					} else {
						cateResId = placeA.cate;
					}
					leftCateIcon.setImageResource(cateResId);
					if (placeA.hundredYn != null) {
						if (placeA.hundredYn.equals("Y")) {
							leftMarkCode.setVisibility(View.GONE);
							leftHundredIcon.setVisibility(View.VISIBLE);
						} else {
							leftHundredIcon.setVisibility(View.GONE);
						}
					} else {
						// Replaced with an empty string so the equals call below cannot fail on
						// null.
						placeA.hundredYn = "";
					}
					// A mark is shown only when the hundred icon is not; the five TYPE_MARK_CODE
					// constants each map to a drawable and any other code hides the mark.
					if ((placeA.hptMarkCode != null) && (!placeA.hundredYn.equals("Y"))) {
						leftMarkCode.setVisibility(View.VISIBLE);
						if (placeA.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00001)) {
							leftMarkCode.setImageDrawable(context
									.getResources().getDrawable(R.drawable.msg));

						} else if (placeA.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00002)) {
							leftMarkCode.setImageDrawable(context
									.getResources().getDrawable(R.drawable.organic));
						} else if (placeA.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00003)) {
							leftMarkCode.setImageDrawable(context
									.getResources().getDrawable(R.drawable.good));
						} else if (placeA.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00004)) {
							leftMarkCode.setImageDrawable(context.getResources().getDrawable(R.drawable.season));
						} else if (placeA.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00005)) {
							leftMarkCode.setImageDrawable(context.getResources().getDrawable(R.drawable.wellbeing));
						} else {
							leftMarkCode.setVisibility(View.GONE);
						}
					}
					// bestOrd 0 to 3 loads the matching iconUris entry through Universal Image
					// Loader; any other value clears and hides the badge.
					if (!SearchPlaceListFragment2.this.hideRank) {
						switch (placeA.bestOrd) {
						case 0:
							ImageLoader.getInstance().displayImage(SearchPlaceListFragment2.this.iconUris[0], leftIconView,
									SearchPlaceListFragment2.this.displayOptions);
							leftIconView.setVisibility(View.VISIBLE);
							break;
						case 1:
							ImageLoader.getInstance().displayImage(SearchPlaceListFragment2.this.iconUris[1], leftIconView,
									SearchPlaceListFragment2.this.displayOptions);
							leftIconView.setVisibility(View.VISIBLE);
							break;
						case 2:
							ImageLoader.getInstance().displayImage(SearchPlaceListFragment2.this.iconUris[2], leftIconView,
									SearchPlaceListFragment2.this.displayOptions);
							leftIconView.setVisibility(View.VISIBLE);
							break;
						case 3:
							ImageLoader.getInstance().displayImage(SearchPlaceListFragment2.this.iconUris[3], leftIconView,
									SearchPlaceListFragment2.this.displayOptions);
							leftIconView.setVisibility(View.VISIBLE);
							break;
						default:
							leftIconView.setImageResource(0);
							leftIconView.setVisibility(View.GONE);
						}
					}
					// Only turned on here; when videoYn is false the layout's default visibility
					// stays.
					if (placeA.videoYn) {
						leftMovieIcon.setVisibility(View.VISIBLE);
					}

					AppUtils.showGradeStars(SearchPlaceListFragment2.this.activity, leftGradeStars, placeA.score, true);
					leftContentsLayout.setTag(placeA);
					leftContentsLayout.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {

							if (!AppUtils.isClickAllowed()) {
								return;
							}
							SimplePlace place = (SimplePlace) v.getTag();
							Intent webView = new Intent(activity,
									ActWebView.class);
							webView.putExtra(Constant.INTENT_DATA_WEB_URL, ServerChooser.getServer(context).getDomain(true) + Constant.WEB_URL_PLACE_DETAIL + place.pid);
							webView.putExtra(ActWebView.EXTRA_TOP_TITLE_KEY, true);
							webView.putExtra(ActWebView.EXTRA_CONTROLLER_KEY, false);
							// The place is recorded as recent before its page opens.
							SearchPlaceListFragment2.this.recentPlacesHelper.insertRecentPlace(place);
							startActivity(webView);
						}
					});
				} else {
					// INVISIBLE rather than GONE, so the empty half still takes its width.
					leftContentsLayout.setVisibility(View.INVISIBLE);
				}
				if (placeB != null) {
					rightContentsLayout.setVisibility(View.VISIBLE);
					// The right card's id is rankOffset + 1, taken before the increment below.
					rightContentsLayout.setId(SearchPlaceListFragment2.this.rankOffset + 1);
					if (SearchPlaceListFragment2.this.hideRank) {
						rightRankText.setText(""
								+ (2 + SearchPlaceListFragment2.this.rankOffset));
						rightIconView.setVisibility(View.GONE);
					} else {
						rightRankText.setText(null);
					}
					if (placeB.img != null) {
						if (placeB.img.url != null) {
							viewWidth = SearchPlaceListFragment2.this.app.getScreenWidth() / 3;
							String imgUrl = placeB.img.url + "?w="
									+ viewWidth;
							SearchPlaceListFragment2.this.imageLoader
									.load(imgUrl)
									.into(rightImageView);
							rightEmptyImageView.setVisibility(View.GONE);
						} else {
							rightImageView
									.setBackgroundColor(-1907998);
							rightEmptyImageView.setVisibility(View.VISIBLE);
						}
					} else {
						rightImageView
								.setBackgroundColor(-1907998);
						rightEmptyImageView.setVisibility(View.VISIBLE);
					}

					rightPnameText.setText(placeB.pname);
					if ((placeB.desc != null) && (placeB.desc.length() > 0)) {
						rightDescText.setText(placeB.desc);
					} else {
						rightDescText.setVisibility(View.GONE);
					}
					if ((placeB.cdsParkingYn != null) && (placeB.cdsParkingYn.equals("Y"))) {
						rightValetStatus.setText(activity
								.getResources().getString(R.string.str_place_parking));
						rightValetStatus.setBackground(activity.getResources().getDrawable(R.drawable.shape_red_border));
						rightValetStatus.setTextColor(activity.getResources().getColor(R.color.cF7000C));
						if ((placeB.cdsValetYn != null) && (placeB.cdsValetYn.equals("Y"))) {
							rightValetStatus.setVisibility(View.GONE);
						} else {
							rightValetStatus.setVisibility(View.VISIBLE);
						}
					}
					if ((placeB.cdsValetYn != null) && (placeB.cdsValetYn.equals("Y"))) {
						rightValetStatus.setText(activity.getResources()
								.getString(R.string.str_place_valet));
						rightValetStatus.setBackground(
								activity.getResources().getDrawable(R.drawable.shape_red_round_bg));
						rightValetStatus.setTextColor(activity.getResources().getColor(R.color.color_white));
						if (rightValetStatus.getVisibility() == View.GONE)
							rightValetStatus.setVisibility(View.VISIBLE);
					}
					if ((rightValetStatus.getText().toString() == null)
							|| (rightValetStatus.getText().toString().equals(""))) {
						rightValetStatus.setVisibility(View.GONE);
					}
					if (placeB.cdsCorkageFreeYn != null) {
						if (placeB.cdsCorkageFreeYn.equals("Y")) {
							corkageLayout2.setVisibility(View.VISIBLE);
						} else {
							corkageLayout2.setVisibility(View.GONE);
						}
					}
					if ((placeB.addr != null) && (placeB.addr.length() > 0)) {
						rightAddrText.setText(placeB.addr);
					} else {
						rightAddrText.setVisibility(View.GONE);
					}
					rightRpCnt.setText(AppUtils.formatNumberWithComma(placeB.rpCnt + placeB.fsRpCnt + ""));
					rightRpCnt.setCompoundDrawablesWithIntrinsicBounds(
							placeB.rpYn ? activity
									.getResources()
									.getDrawable(R.drawable.ic_review_sm_on)
									: activity
											.getResources()
											.getDrawable(R.drawable.ic_review_sm),
							null, null, null);
					rightBookmarkCnt.setText(placeB.bookmarkCnt);
					rightBookmarkCnt.setCompoundDrawablesWithIntrinsicBounds(
							placeB.bookmarkYn
									? activity
											.getResources()
											.getDrawable(
													R.drawable.ic_favorites_sm_on)
									: activity
											.getResources()
											.getDrawable(
													R.drawable.ic_favorites_sm),
							null, null, null);
					rightCallCnt.setText(placeB.callCnt);
					rightPlaceCnt.setText(AppUtils.formatNumberWithComma(placeB.viewCnt + ""));
					rightLikeCnt.setText(placeB.likeCnt);
					rightLikeCnt.setCompoundDrawablesWithIntrinsicBounds((placeB.likeYn) ? activity
									.getResources()
									.getDrawable(R.drawable.ic_like_sm_on)
							: activity.getResources()
									.getDrawable(R.drawable.ic_like_sm),
							null, null, null);
					rightDistanceText.setText(placeB.distance);
					// Only this branch advances rankOffset, by two per pair, so a row without a
					// right card, or a row past the twentieth slot, leaves it unchanged.
					if ((SearchPlaceListFragment2.this.hasRegion)
							&& (SearchPlaceListFragment2.this.rankOffset + 1 < 20)) {
						rightCateIcon
								.setImageResource(SearchPlaceListFragment2.this.baseIconIndex
										+ (SearchPlaceListFragment2.this.rankOffset + 1));
						SearchPlaceListFragment2.this.rankOffset += 2;
					} else {
						rightCateIcon.setImageResource(placeB.cate);
					}
					if (placeB.hundredYn != null) {
						if (placeB.hundredYn.equals("Y")) {
							rightMarkCode.setVisibility(View.GONE);
							rightHundredIcon.setVisibility(View.VISIBLE);
						} else {
							rightHundredIcon
									.setVisibility(View.GONE);
						}
					} else {
						placeB.hundredYn = "";
					}
					if ((placeB.hptMarkCode != null)
							&& (!placeB.hundredYn.equals("Y"))) {
						rightMarkCode.setVisibility(View.VISIBLE);
						if (placeB.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00001)) {
							rightMarkCode
									.setImageDrawable(context
											.getResources().getDrawable(R.drawable.msg));

						} else if (placeB.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00002)) {
							rightMarkCode
									.setImageDrawable(context
											.getResources().getDrawable(R.drawable.organic));

						} else if (placeB.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00003)) {
							rightMarkCode
									.setImageDrawable(context
											.getResources().getDrawable(R.drawable.good));

						} else if (placeB.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00004)) {
							rightMarkCode
									.setImageDrawable(context
											.getResources().getDrawable(R.drawable.season));

						} else if (placeB.hptMarkCode.equals(SeeonStructure.TYPE_MARK_CODE_00005)) {
							rightMarkCode
									.setImageDrawable(context
											.getResources().getDrawable(R.drawable.wellbeing));
						} else {
							rightMarkCode.setVisibility(View.GONE);
						}
					}
					if (!SearchPlaceListFragment2.this.hideRank) {
						switch (placeB.bestOrd) {
						case 0:
							ImageLoader.getInstance().displayImage(SearchPlaceListFragment2.this.iconUris[0],
									rightIconView, SearchPlaceListFragment2.this.displayOptions);
							rightIconView.setVisibility(View.VISIBLE);
							break;
						case 1:
							ImageLoader.getInstance().displayImage(SearchPlaceListFragment2.this.iconUris[1],
									rightIconView, SearchPlaceListFragment2.this.displayOptions);
							rightIconView.setVisibility(View.VISIBLE);
							break;
						case 2:
							ImageLoader.getInstance().displayImage(SearchPlaceListFragment2.this.iconUris[2],
									rightIconView, SearchPlaceListFragment2.this.displayOptions);
							rightIconView.setVisibility(View.VISIBLE);
							break;
						case 3:
							ImageLoader.getInstance().displayImage(SearchPlaceListFragment2.this.iconUris[3],
									rightIconView, SearchPlaceListFragment2.this.displayOptions);
							rightIconView.setVisibility(View.VISIBLE);
							break;
						default:
							rightIconView.setImageResource(0);
							rightIconView.setVisibility(View.GONE);

						}
					}
					if (placeB.videoYn) {
						rightMovieIcon.setVisibility(View.VISIBLE);
					}
					AppUtils.showGradeStars(SearchPlaceListFragment2.this.activity, rightGradeStars, placeB.score, true);
					rightContentsLayout.setTag(placeB);
					// Same handler as the left card, reading placeB back from the tag.
					rightContentsLayout.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {

							if (!AppUtils.isClickAllowed()) {
								return;
							}
							SimplePlace place = (SimplePlace) v.getTag();
							Intent webView = new Intent(activity, ActWebView.class);
							webView.putExtra(Constant.INTENT_DATA_WEB_URL, ServerChooser.getServer(context).getDomain(true)
									+ Constant.WEB_URL_PLACE_DETAIL + place.pid);
							webView.putExtra(ActWebView.EXTRA_TOP_TITLE_KEY, true);
							webView.putExtra(ActWebView.EXTRA_CONTROLLER_KEY, false);
							SearchPlaceListFragment2.this.recentPlacesHelper.insertRecentPlace(place);
							startActivity(webView);
						}
					});
				} else {
					// A lone left card keeps the row's two-column shape.
					rightContentsLayout.setVisibility(View.INVISIBLE);
				}
				SearchPlaceListFragment2.this.hotPlaceArea.addView(itemLayout);

				// The final pair chains the second request, so the single-column section loads
				// only after the grid is built.
				if (isListLast) {
					requestHotPlaces();
				}
			}
		});
	}

}
