/*
 * Shows a pageable, pull-to-refresh list of places matching a search keyword, with a header
 * holding a sort control and an optional map of results. initViews builds the views and ends by
 * sending the first request. requestPlaceList records the refreshing and mapEnabled flags and
 * sends the paging offset kept in listProvider. netResultListener reads those back when the
 * response arrives to decide whether to clear the adapter, redraw map pins and advance the offset.
 * Sort menu taps and both pull gestures all go through requestPlaceList, so it and the listener
 * must stay in step.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivedor.hotplace.core.maps.SeeOnMapViewV2;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.Packets;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.ui.act.ActMapSearch;
import com.mivedor.hotplace.ui.act.ActRecommendStart;
import com.mivedor.hotplace.ui.act.ActSearchResult;

import java.util.ArrayList;

import org.json.JSONObject;

public class GeneralPlaceListFragment extends BaseFragment{

	/**
	 * Request code for the enlarged-map screen; the activity, not this fragment, starts that
	 * screen, so the result goes to the activity.
	 */
	public static final int REQUEST_CODE_MAP = 1111;
	
	public static final String EXTRA_KEY_KEYWORD = "EXTRA_KEY_KEYWORD";
	private final String TAG = "FrGeneralPlaceList";
	private static final String ARG_POSITION = "position";
	private static final String ARG_KEYWORD  = "keyword";
	private MyApp app = null;
	private ActSearchResult searchResultActivity = null;
	private Context context = null;
	private Activity activity = null;
	private NetworkModule networkModule = null;
	private PlaceListAdapter adapter = null;
	/**
	 * Paging cursor: rIdx is the offset of the next page, rCnt the count requested with each call
	 * and lastCnt the size of the last page received; it is cleared before each reload from the
	 * top.
	 */
	private SeeonStructure.ListProvider listProvider = new SeeonStructure.ListProvider();
	private SeeOnMapViewV2 mapView = null;
	private Handler handler = null;
	/**
	 * Sort code sent to the server and used to pick the header label: P, D or S, matching the
	 * three sort menu buttons, with D as the starting choice.
	 */
	private String sortType = "D";
	/**
	 * Only when both region codes are non-null and the sort is D does requestPlaceList send the
	 * district-specific packet.
	 */
	private String cityCode = null;
	private String districtCode = null;
	private String keyword = null;
	/**
	 * Total from the response's placeList.totCnt, passed on to the map screen; separate from
	 * listProvider.totalCount.
	 */
	private int totalCount = 0;
	private int position = 0;
	/**
	 * Set by requestPlaceList and read by netResultListener: refreshing makes the next response
	 * replace the rows, and together with mapEnabled it triggers a pin redraw.
	 */
	private boolean refreshing = false;
	private boolean mapEnabled = false;
	private boolean recommendSort = false;

	private PullToRefreshListView listView = null;
	private LinearLayout headerLayout = null;
	private LinearLayout topButtonLayout = null;
	private LinearLayout hotPlaceCountLayout = null;
	private RelativeLayout mapLayout = null;
	private ProgressBar progressBar = null;
	private View rootView = null;
	private View sortMenu = null;
	private View mapContainer = null;
	private View footerView = null;
	private TextView placeCountText = null;
	private TextView emptyText = null;
	private TextView keywordText = null;
	private Button sortButton = null;
	private Button topButton = null;
	private Button recommendButton = null;

	/**
	 * Keeps position and keyword in the arguments bundle, so they survive the framework recreating
	 * the fragment and are read back in onCreate.
	 */
	public static GeneralPlaceListFragment newInstance(int position, String keyword){

		GeneralPlaceListFragment frg = new GeneralPlaceListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_POSITION, position);
		args.putString(ARG_KEYWORD, keyword);
		frg.setArguments(args);
		return frg;
	}

	@Override
	public void onPageChanged(int position) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		activity = this.getActivity();
		context = (Context)this.getActivity();
		app = (MyApp)getActivity().getApplication();
		// Runs initComponents only while the app reports itself uninitialized.
		if(!app.initialized) app.initComponents(context);
		Bundle bundle = getArguments();
		position = bundle.getInt(ARG_POSITION);
		// The keyword argument wins; without it the value under EXTRA_KEY_KEYWORD is used, and
		// null if neither is present.
		keyword = bundle.getString(ARG_KEYWORD, bundle.getString(EXTRA_KEY_KEYWORD));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The host must be an ActSearchResult or this cast throws ClassCastException.
		searchResultActivity = (ActSearchResult)getActivity();

		rootView = View.inflate(activity, R.layout.frag_search_place_general, null);
		initViews();
		return rootView;
	}

	public void initViews(){

		handler = new Handler();

		final View headerView = View.inflate(activity, R.layout.search_result_hot_place_list_header, null);

		sortButton = (Button)headerView.findViewById(R.id.btnSort);
		sortButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The menu is built on the first tap, when the button has been laid out and has a
				// real size and position; later taps only toggle it.
				RelativeLayout root = (RelativeLayout)(rootView.findViewById(R.id.contents_layout));
				if( sortMenu == null ){
		
					sortMenu = View.inflate(activity, R.layout.place_sort_menu, null);
					sortMenu.findViewById(R.id.btnMenu1).setOnClickListener(sortMenuClickListener);
					// The first option, sort P, is hidden, so the menu offers only D and S.
					sortMenu.findViewById(R.id.btnMenu1).setVisibility(View.GONE);
					sortMenu.findViewById(R.id.btnMenu2).setOnClickListener(sortMenuClickListener);
					sortMenu.findViewById(R.id.btnMenu3).setOnClickListener(sortMenuClickListener);
		
					// Places the menu under the sort button: top margin is the button's bottom
					// plus 50 px, right margin is 14 dp and the width matches the button.
					int btnHeight = headerView.findViewById(R.id.btnSort).getBottom();
					int padding = DisplayUtil.dpToPx(activity, 14, true);
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(headerView.findViewById(R.id.btnSort).getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					lp.setMargins(0, btnHeight + 50, padding, 0);
					sortMenu.setLayoutParams(lp);
					root.addView(sortMenu);
					sortMenu.setVisibility(View.GONE);
				}
	
				if( sortMenu.getVisibility() != View.VISIBLE ){
					sortMenu.setVisibility(View.VISIBLE);
				}else{
					sortMenu.setVisibility(View.GONE);
				}
			}
		});
		// The header label follows the current sort; recommendSort overrides it and forces S.
		if( recommendSort ){
			sortButton.setText(getResources().getString(R.string.txt_place_sort_btn3));
			sortType = "S";
		}else{
			if( sortType.equals("P") ){
				sortButton.setText(getResources().getString(R.string.txt_place_sort_btn1));
			}else if( sortType.equals("D") ){
				sortButton.setText(getResources().getString(R.string.txt_place_sort_btn2));
			}else if( sortType.equals("S") ){
				sortButton.setText(getResources().getString(R.string.txt_place_sort_btn3));
			}
		}
		
		LinearLayout headerKeywordLayout = (LinearLayout)headerView.findViewById(R.id.layKeyword);
		headerKeywordLayout.setVisibility(View.VISIBLE);
		keywordText = (TextView)headerView.findViewById(R.id.tvKeyword);
		keywordText.setText(keyword);
		
		TextView headerTitleText = (TextView)headerView.findViewById(R.id.tv_SearchResultText);
		TextView headerSubTitleText = (TextView)headerView.findViewById(R.id.tv_SubTitle);
		headerSubTitleText.setText(getResources().getString(R.string.str_search_top_sub_title_general_place));
		hotPlaceCountLayout = (LinearLayout)headerView.findViewById(R.id.ly_HotPlaceCnt);
		placeCountText = (TextView)headerView.findViewById(R.id.tv_PlaceCnt);
		progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
		topButtonLayout = (LinearLayout)rootView.findViewById(R.id.lay_list_top);
		topButton = (Button)rootView.findViewById(R.id.btn_list_top);
		topButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// setSelection(0) jumps to the first row, headers included, and the button hides
				// until the scroll listener shows it again.
				ListView refreshableView = listView.getRefreshableView();
				refreshableView.setSelection(0);
				topButtonLayout.setVisibility(View.GONE);
			}
		});

		listView = (PullToRefreshListView)rootView.findViewById(R.id.stgv);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// BOTH enables pull-down, which reloads from the top, and pull-up, which loads the next
		// page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getRefreshableView().setVerticalScrollBarEnabled(false);
		emptyText = (TextView)rootView.findViewById(R.id.tvEmpty);

		// The header wrapper stays hidden until a response leaves at least one row in the adapter.
		headerLayout = new LinearLayout(activity);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		headerLayout.setVisibility(View.GONE);
		headerLayout.addView(headerView);

		// The map section stays hidden until a response is flagged as region mode.
		mapContainer = View.inflate(activity, R.layout.map_view_search_place, null);
		mapContainer.setVisibility(View.GONE);
		mapLayout = (RelativeLayout)mapContainer.findViewById(R.id.layout_map);
		Button btnEnlargeMap = (Button)mapContainer.findViewById(R.id.btnEnlargeMap);
		btnEnlargeMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), ActMapSearch.class);
				intent.putExtra("keyword", keyword);
				intent.putExtra("sort", sortType);
				intent.putExtra("totCnt", totalCount);
				getActivity().startActivityForResult(intent, REQUEST_CODE_MAP);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});		
		mapView = new SeeOnMapViewV2(getActivity());
		mapView.init(null, getActivity(), getActivity().getSupportFragmentManager());
		// Starts polling for the map; pins are added later from netResultListener through
		// showPlaceMarkers.
		handler.post(createMapReadyRunnable());
		mapLayout.addView(mapView);
		headerLayout.addView(mapContainer);
	
		listView.getRefreshableView().addHeaderView(headerLayout);

		footerView = View.inflate(getActivity(), R.layout.footer_view_search_place_fragment, null);
		recommendButton = (Button)footerView.findViewById(R.id.btnPlaceRecommend);
		recommendButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opens the recommendation flow only when SeeonStatus.isLoginNecessaryLogin
				// returns true.
				if( SeeonStatus.isLoginNecessaryLogin(getActivity()) ){
					
					Intent intent = new Intent(getActivity(), ActRecommendStart.class);
					intent.putExtra("isStep", true);
					startActivity(intent);
				}
			}
		});
		listView.getRefreshableView().addFooterView(footerView);

		adapter = new PlaceListAdapter(app, getActivity());
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Pull-down calls CacheUtils.clear, resets the cursor and reloads from offset zero
				// with refreshing on, so the old rows are replaced; mapEnabled is off, so pins are
				// not redrawn.
				CacheUtils.clear();
				listProvider.clear();
				requestPlaceList(true, false, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// A full last page means more may follow, so the next page is asked for from rIdx;
				// a short page ends paging and only closes the spinner after one second. Example:
				// with rCnt 20, a first page of 20 makes the pull ask for offset 20, while a page
				// of 7 stops.
				if (listProvider.lastCnt >= listProvider.rCnt)
					requestPlaceList(false, false, false);
				else {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {

							if (listView != null)
								listView.onRefreshComplete();
						}
					}, 1000);
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// Header rows take list positions, so the top button shows only once the list is
				// scrolled past the first two positions.
				if( firstVisibleItem > 1 ){
					topButtonLayout.setVisibility(View.VISIBLE);
				}else{
					topButtonLayout.setVisibility(View.GONE);
				}

			}
		});

		listView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Any touch on the list hides an open sort menu; returning false lets the list
				// still handle the touch.
				if( sortMenu != null )
					sortMenu.setVisibility(View.GONE);
				
				return false;
			}
		});
		
		// First load: refreshing is off and mapEnabled is on, so this response shows the map
		// section but does not draw pins, since the redraw also needs refreshing.
		requestPlaceList(false, false, true);
	}
	
	NetworkModule.NetResultListener netResultListener = new NetworkModule.NetResultListener(){

		@Override
		public boolean onNetReceive(int requestCode, SeeonStructure.NetResult netResult, JSONObject result) {

			// Responses that arrive after the host activity has finished are dropped before any
			// view is touched.
			if(ActivityUtil.isFinished(getActivity())) return false;

			// A reload from the top replaces the existing rows instead of appending to them.
			if( refreshing ){
				adapter.clear();
			}
	
			ArrayList<SeeonStructure.SimplePlace> items = ParsingNetData.parsingSimplePlaceListData(result);
			totalCount = ParsingNetData.getInt(ParsingNetData.getObject(result, "placeList"), "totCnt");
			boolean isRegionYn = ParsingNetData.getBoolean(ParsingNetData.getString(ParsingNetData.getObject(result, "placeList"), "regionYn"));
			adapter.setRegionMode(isRegionYn);
			adapter.setLoaded(true);
			if( items.size() > 0 ){
				adapter.addItems(items);
				if( mapView != null ){
					// In region mode the map is shown; pins are redrawn only for the response to a
					// sort change, the one call that sets both refreshing and mapEnabled.
					if( isRegionYn ){
						mapContainer.setVisibility(View.VISIBLE);
						if( refreshing && mapEnabled ){
							mapView.initMapView();
							showPlaceMarkers(items);
						}
					}else{
						mapContainer.setVisibility(View.GONE);
					}
				}
			}
			adapter.notifyDataSetChanged();
			// Advances the cursor by the rows received: rIdx 20 plus 15 new items gives 35, which
			// is also stored as the provider's totalCount; an empty page leaves it unchanged.
			listProvider.lastCnt = items.size();
			listProvider.rIdx += listProvider.lastCnt;
			listProvider.totalCount = listProvider.rIdx;
			// Visibility depends on all rows held by the adapter, not on this page, so an empty
			// next page keeps the list on screen.
			if( adapter.getCount() > 0 ){
				sortButton.setVisibility(View.VISIBLE);
				headerLayout.setVisibility(View.VISIBLE);
				emptyText.setVisibility(View.GONE);
			}else{
				sortButton.setVisibility(View.GONE);
				headerLayout.setVisibility(View.GONE);
				emptyText.setVisibility(View.VISIBLE);
			}
			hotPlaceCountLayout.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE, so the count text keeps its space in the header.
			placeCountText.setVisibility(View.INVISIBLE);
			// Cleared so the following page is appended rather than replacing the list.
			refreshing = false;
			progressBar.setVisibility(View.GONE);
			listView.onRefreshComplete();
			return false;
		}

		@Override
		public boolean onNetError(int requestCode, int errorCode, String errStr) {

			if(ActivityUtil.isFinished(getActivity())) return false;
			
			// Errors only stop the progress indicators; the cursor and rows stay as they were, so
			// the next pull asks for the same offset again.
			progressBar.setVisibility(View.GONE);
			listView.onRefreshComplete();
			return false;
		}

		@Override
		public boolean onNetCancel() {

			if(ActivityUtil.isFinished(getActivity())) return false;
			
			progressBar.setVisibility(View.GONE);
			listView.onRefreshComplete();
			return false;
		}
	};

	View.OnClickListener sortMenuClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			// Maps the tapped button to a sort code; any other id leaves sortType unchanged.
			switch(view.getId()){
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
			sortMenu.setVisibility(View.GONE);
			// The label copies the tapped entry's text, so each menu entry must be a TextView or a
			// subclass of it.
			sortButton.setText(((TextView)view).getText());
			// Changing the sort restarts paging from zero with refreshing and mapEnabled on, so
			// the rows are replaced and the pins redrawn.
			listProvider.clear();
			requestPlaceList(true, false, true);
		}
	};

	private void requestPlaceList(boolean requestFromTop, boolean onDialog, boolean mapEnabled){

		progressBar.setVisibility(View.VISIBLE);
		refreshing = requestFromTop;
		this.mapEnabled = mapEnabled;
		try {

			// Each request gets a new NetworkModule, and all of them report to the same
			// netResultListener.
			networkModule = new NetworkModule(context, app, ApiEndpoints.LIST, netResultListener);
			networkModule.setRequestPost(false);
			networkModule.setOnDialog(onDialog);
			// The district packet needs sort D and both region codes; otherwise the general packet
			// is sent with the same offset, count, keyword and sort.
			if( this.sortType.equals("D") && this.cityCode != null && this.districtCode != null ){
				networkModule.execute(Packets.requestThonePlaceListPacket(context, this.cityCode, this.districtCode, listProvider.rIdx, listProvider.rCnt, 0, 0, this.keyword, null, null, 0, this.sortType, "N"));
			}else{
				networkModule.execute(Packets.requestPlaceListPacket(context, listProvider.rIdx, listProvider.rCnt, 0, 0, this.keyword, null, null, 0, this.sortType, "N", "Y"));
			}
		} catch (Exception e) {

			// Failures while building or sending the request are only printed.
			e.printStackTrace();
		}
	}

	// Re-posts itself until the map view's underlying map is available.
	public Runnable createMapReadyRunnable() {
		return new Runnable()
		{
			@Override
			public void run()
			{
				// Stops once the map view exposes its Google map; until then it checks again every
				// 500 ms on the fragment's handler.
				if (mapView != null && mapView.getGmapView() != null) {
					return;
				}
				else
				{
					handler.postDelayed(this, 500);
				}
			}
		};
	}
	
	private void showPlaceMarkers(ArrayList<SeeonStructure.SimplePlace> items) {

		// Only the first 20 places get pins, and the camera bounds cover exactly those.
		if(items.size() > 0) {

			LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			for(int i = 0; i < items.size() && i < 20; i++) {

				bounds.include(new LatLng(items.get(i).lat, items.get(i).lng));

				if(mapView != null) {

					// Each icon id is the base drawable id plus the item index, so place 0 uses
					// common_map_icon_captuun_on and place 3 that id plus 3.
					mapView.addPin(new SeeOnMapViewV2.SeeOnPOI(new LatLng(items.get(i).lat, items.get(i).lng), items.get(i)), R.drawable.common_map_icon_captuun_on + i);
				}
			}

			// Fits the camera to the pins with 50 dp padding; the move runs 100 ms later, and any
			// exception it throws is printed and ignored.
			final CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds.build(), DisplayUtil.dpToPx(getActivity(), 50, true));
			// This local Handler shadows the field of the same name.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					try {

						if(mapView != null)
							mapView.getGmapView().moveCamera(update);

					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}, 100);
		}
	}
}
