/*
 * Shows a keyword search's place results as a paged pull-to-refresh list whose header holds the
 * keyword, a sort button and an embedded map, with a recommend button in the footer. onCreate
 * reads the keyword from the arguments, and onCreateView inflates the layout and calls initViews,
 * which wires the listeners and issues the first request. Every request goes through
 * requestPlaceList, which stores isRefreshing and showMap and uses the paging offset in
 * listProvider. netListener reads those same fields when the response arrives to decide whether to
 * reset the adapter, redraw map pins and advance the offset. Choosing a sort entry changes
 * sortType and restarts with a refresh.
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

public class SearchPlaceListFragment extends BaseFragment{
	private final String TAG = "FrSearchPlaceList";
	
	/**
	 * Fallback argument key: onCreate reads the keyword from it when KEYWORD_KEY is missing or
	 * holds null.
	 */
	public static final String EXTRA_KEY = "EXTRA_KEY_KEYWORD";
	/**
	 * Argument keys written by newInstance and read back in onCreate.
	 */
	private static final String POSITION_KEY = "position";
	private static final String KEYWORD_KEY = "keyword";

	private MyApp app;

	private Activity activity;
	private Context context;

	private NetworkModule networkModule;
	private PlaceListAdapter4 adapter;
	/**
	 * Paging cursor: rIdx is sent as the start offset and rCnt as the page size, and lastCnt holds
	 * the size of the last page received.
	 */
	private SeeonStructure.ListProvider listProvider = new SeeonStructure.ListProvider();
	private PullToRefreshListView listView;
	private SeeOnMapViewV2 mapView;
	private RelativeLayout mapLayout;
	private LinearLayout headerLayout;
	private LinearLayout topLayout;
	private LinearLayout hotPlaceCntLayout;
	private View rootView;
	private View sortMenuView;
	private View mapContainer;
	private View footerView;
	private Handler handler;

	private TextView placeCntView;
	private TextView emptyView;
	private TextView keywordView;
	private Button sortButton;
	private Button topButton;
	private Button recommendButton;

	/**
	 * "P", "D" and "S" match sort menu entries 1 to 3 and pick the sort button label in initViews.
	 */
	private String sortType = "P"; // 정렬 타입
	private String thoneCode;
	private String thoneName;

	private ActSearchResult searchActivity;

	private String Keyword;

	private int totalCount;
	private int accumulatedCount;
	private int position;

	/**
	 * Not reset on error or cancel; each requestPlaceList call overwrites it before sending.
	 */
	private boolean isRefreshing;  // true 로 설정되어 있으면 첫로딩 or 정렬변경 or 새로고침 시에만 true
	/**
	 * Read together with isRefreshing in onNetReceive; only the initial load and sort changes pass
	 * true, so pull-down refresh and paging leave the map pins as they are.
	 */
	private boolean showMap;
	/**
	 * When true, initViews forces sortType to "S" regardless of its current value.
	 */
	private boolean sortByDistance = false;

	/**
	 * Passed to the host activity's startActivityForResult, so the result arrives in that activity
	 * rather than in this fragment.
	 */
	public static final int REQUEST_ENLARGE_MAP = 1111;
	
	NetworkModule.NetResultListener netListener = new NetworkModule.NetResultListener() {
		
		// A single listener shared by every request; each of its callbacks returns false.
		@Override
		public boolean onNetReceive(int cmd, SeeonStructure.NetResult result, JSONObject object) {
			
			// Every UI update is skipped once the host activity is reported finished.
			if (!ActivityUtil.isActivityFinished(getActivity())) {
				
				// A refresh response replaces the list; otherwise the page is appended below the
				// rows already shown.
				if (isRefreshing) {
					adapter.resetPlaces();
				}

				ArrayList<SeeonStructure.SimplePlace> dataList = ParsingNetData.parsingSimplePlaceListData(object);

				JSONObject placeList = ParsingNetData.getObject(object, "placeList");
				// The server total for the query, distinct from listProvider.totalCount below,
				// which counts rows loaded so far.
				totalCount = ParsingNetData.getInt(placeList, "totCnt");
				// This is what the enlarge-map button sends as "totCnt".
				accumulatedCount = totalCount;
				
				String regionYnStr = ParsingNetData.getString(placeList, "regionYn");
				// regionYn sets the adapter's category icon mode and decides below whether the map
				// container is shown.
				boolean regionYn = ParsingNetData.getBoolean(regionYnStr);
				
				adapter.setCateIconMode(regionYn);
				adapter.setExtraFlag(true);

				// An empty page leaves the adapter and map untouched, but the counters and
				// visibility below are still updated.
				if (dataList.size() > 0 ) {
					
					adapter.addPlaces(dataList);
					
					if (mapView != null) {
				        // The map is shown only for region results, and pins are redrawn only on a
				        // refresh that asked for the map, so appended pages never move the camera.
				        if(regionYn){
			        		mapContainer.setVisibility(View.VISIBLE);	
			        		// map 새로고침
					       if (isRefreshing && showMap) {
					    	   	mapView.initMapView();
					    	   	showPlacesOnMap(dataList);
				           }
				        }else{
				        	mapContainer.setVisibility(View.GONE);	
				        }
					}	
					
					
				}

				adapter.notifyDataSetChanged();

				// Example: if rCnt is 20 and pages of 20 and then 7 rows arrive, rIdx goes to 20
				// and then 27, and after the 7-row page lastCnt < rCnt stops further pull-up
				// requests.
				listProvider.lastCnt = dataList.size();
				listProvider.rIdx += listProvider.lastCnt;
				listProvider.totalCount = listProvider.rIdx;

				// Visibility follows the server total, not this page's size, so an empty later
				// page keeps the header shown.
				if (totalCount > 0) {
					sortButton.setVisibility(View.VISIBLE);
					headerLayout.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				} else {
					sortButton.setVisibility(View.GONE);
					headerLayout.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}

				hotPlaceCntLayout.setVisibility(View.VISIBLE);
				// INVISIBLE hides the count text but keeps its space in the header.
				placeCntView.setVisibility(View.INVISIBLE);

				isRefreshing = false;

				// Ends the pull indicator whether the pull was down or up.
				listView.onRefreshComplete();
			}
			
			return false;
		}

		// Errors and cancels only stop the pull indicator; the adapter and listProvider keep their
		// state, so the next pull-up asks for the same offset again.
		@Override
		public boolean onNetError(int cmd, int result, String msg) {
			
			if (!ActivityUtil.isActivityFinished(getActivity())) {
				listView.onRefreshComplete();
			}
			
			return false;
		}

		@Override
		public boolean onNetCancel() {
			
			if (!ActivityUtil.isActivityFinished(getActivity())) {
				listView.onRefreshComplete();
			}
			
			return false;
		}

	};
	
	
	/**
	 * Pins at most the first 20 places, giving pin i the id R.id.btnPinEmpty + i, and fits the
	 * camera to those pins. For 35 places, the pins get ids btnPinEmpty + 0 to + 19, and places 21
	 * to 35 are skipped.
	 */
	private void showPlacesOnMap(ArrayList<SeeonStructure.SimplePlace> items) {
		
		if (items.size() > 0) {
			
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			
			
			for (int i = 0; i < items.size() ; i++) {
				
				if(i < 20){
					
					builder.include(new LatLng(items.get(i).lat, items.get(i).lng));
					if(mapView != null){
						mapView.addPin(new SeeOnMapViewV2.SeeOnPOI(new LatLng(items.get(i).lat, items.get(i).lng), items.get(i)), R.id.btnPinEmpty + i);
					 }
				
				}
				
			}
			
			// The bounds come only from the pinned places, with 50 dp converted to pixels as
			// padding.
			final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), DimensionUtil.dpToPx(getActivity(), 50, true));
			
			// The camera move runs 100 ms later on a new Handler; any exception from moveCamera,
			// for example when the map view has no size yet, is printed and dropped.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if(mapView != null){
					    	 mapView.getGmapView().moveCamera(cameraUpdate);								
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, 100L);
		}
	}
	
	/**
	 * Sends one page request. refresh restarts paging and marks the response to replace the list,
	 * ondialog is handed to the network module, and showMap lets a refresh response redraw the
	 * map.
	 */
	private void requestPlaceList(boolean refresh, boolean ondialog, boolean showMap) {

		// Must come before the packet is built, since the packets below read rIdx and rCnt.
		if (refresh) {
			listProvider.clear();
		}

		// Stored in fields because netListener reads them when this request's response arrives.
		isRefreshing = refresh;
		this.showMap = showMap;

		try {
			// A new NetworkModule is created for each request, and all of them report to
			// netListener.
			networkModule = new NetworkModule(getActivity(), app, ApiEndpoints.LIST, netListener);
			networkModule.setRequestPost(false);
			networkModule.setOnDialog(ondialog);

		    // The thone packet is used only for sort "D" with both thoneCode and thoneName set;
		    // otherwise the plain list packet is sent.
		    if(sortType.equals("D") && thoneCode != null  && thoneName != null){
		    	networkModule.execute(Packets.requestThonePlaceListPacket(getActivity(), thoneCode, thoneName, listProvider.rIdx, listProvider.rCnt, 0, 0, Keyword, null, null, 0, sortType, "Y"));				
		    }else{
		    	networkModule.execute(Packets.requestPlaceListPacket(getActivity(), listProvider.rIdx, listProvider.rCnt, 0, 0, Keyword, null, null, 0, sortType, "Y", "Y"));				
		    }
			
		} catch (Exception e) {
			// Failures while building or sending the request are only printed; no listener
			// callback is made from here.
			e.printStackTrace();
		}
	}
	
	/**
	 * Stores position and keyword as fragment arguments so onCreate reads them back, including
	 * after the system recreates the fragment.
	 */
	public static SearchPlaceListFragment newInstance(int position, String keyword) {
		
    	SearchPlaceListFragment fragment = new SearchPlaceListFragment();
    	Bundle args = new Bundle();
        args.putInt(POSITION_KEY, position);
        args.putString(KEYWORD_KEY, keyword);	  
        fragment.setArguments(args);
        return fragment;
    }
	
	/**
	 * Runs from onCreateView after rootView is inflated and relies on activity and app being set
	 * in onCreate; it ends with the first request.
	 */
	public void initViews(Bundle savedInstanceState) {
		
		accumulatedCount = 0;	
		handler = new Handler();
		
		// Header
		View headerView = View.inflate(activity, R.layout.search_result_hot_place_list_header, null);
		
		sortButton = (Button) headerView.findViewById(R.id.btnSort);
		sortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				RelativeLayout contentsLayout = (RelativeLayout) rootView.findViewById(R.id.contents_layout);
				
				// The sort menu is built once, on the first tap, and added to contents_layout
				// aligned right under the sort button, with the button's width.
				if (sortMenuView == null) {
					sortMenuView = View.inflate(activity, R.layout.place_sort_menu, null);
					
					sortMenuView.findViewById(R.id.btnMenu1).setOnClickListener(sortClickListener);
					sortMenuView.findViewById(R.id.btnMenu2).setOnClickListener(sortClickListener);
					sortMenuView.findViewById(R.id.btnMenu3).setOnClickListener(sortClickListener);
					
					// Read at tap time, when the header has been laid out, so getBottom and
					// getWidth give real sizes.
					int sortTop = headerView.findViewById(R.id.btnSort).getBottom();
					int sortRight = DimensionUtil.dpToPx(activity, 14, true);
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(headerView.findViewById(R.id.btnSort).getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					// The top margin is the button's bottom plus 50 pixels, and the right margin
					// is 14 dp.
					params.setMargins(0, sortTop + 50, sortRight, 0);
					
					sortMenuView.setLayoutParams(params);
					
					contentsLayout.addView(sortMenuView);
					
					// Hidden right after being added, so the toggle below shows it on the first
					// tap.
					sortMenuView.setVisibility(View.GONE);
				}
				
				if (sortMenuView.getVisibility() != View.VISIBLE) {
					sortMenuView.setVisibility(View.VISIBLE);
				} else {
					sortMenuView.setVisibility(View.GONE);
				}
			}
		});

		// Change sort button text by  sorting type
		if(sortByDistance == true){
			sortButton.setText(getResources().getString(R.string.txt_place_sort_btn3));
			sortType = "S";
		}else{
			
			// Any other sortType leaves the button's layout text.
			if (sortType.equals("P")) {
				sortButton.setText(getResources().getString(R.string.txt_place_sort_btn1));
			} else if (sortType.equals("D")) {
				sortButton.setText(getResources().getString(R.string.txt_place_sort_btn2));
			} else if (sortType.equals("S")) {
				sortButton.setText(getResources().getString(R.string.txt_place_sort_btn3));
			}
		}
		
		// initialize view components
		LinearLayout layKeyword = (LinearLayout)headerView.findViewById(R.id.layKeyword);
		layKeyword.setVisibility(View.VISIBLE);	
		keywordView = (TextView) headerView.findViewById(R.id.tvKeyword);
		keywordView.setText(Keyword);
		
		TextView searchResultText = (TextView) headerView.findViewById(R.id.tv_SearchResultText);
		TextView subTitleText = (TextView) headerView.findViewById(R.id.tv_SubTitle);
		subTitleText.setText(getResources().getString(R.string.str_search_top_sub_title_hot_place));

		hotPlaceCntLayout = (LinearLayout) headerView.findViewById(R.id.ly_HotPlaceCnt);
		placeCntView = (TextView) headerView.findViewById(R.id.tv_PlaceCnt);

		// Top button
		topLayout = (LinearLayout) rootView.findViewById(R.id.lay_list_top);
		topButton = (Button) rootView.findViewById(R.id.btn_list_top);
		// Jumps to the first row and hides itself; the scroll listener shows it again once the
		// list is scrolled down.
		topButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.getRefreshableView().setSelection(0);
				topLayout.setVisibility(View.GONE);
			}
		});

		listView = (PullToRefreshListView) rootView.findViewById(R.id.stgv);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// BOTH enables pull-down refresh and pull-up paging, handled by the refresh listener
		// below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);	
		listView.getRefreshableView().setVerticalScrollBarEnabled(false);
		
		emptyView = (TextView) rootView.findViewById(R.id.tvEmpty);

		// Holds the header view and the map container, and stays hidden until a response reports
		// totalCount above zero.
		headerLayout = new LinearLayout(activity);
		headerLayout.setOrientation(LinearLayout.VERTICAL);
		headerLayout.setVisibility(View.GONE);	
		headerLayout.addView(headerView);	
		
		mapContainer = View.inflate(activity, R.layout.map_view_search_place, null);
		// Hidden until a response with regionYn true shows it.
		mapContainer.setVisibility(View.GONE);

		mapLayout = (RelativeLayout) mapContainer.findViewById(R.id.layout_map);
		
		Button enlargMapBtn = (Button) mapContainer.findViewById(R.id.btnEnlargeMap);
		// Opens the map search with the keyword, sort type and accumulatedCount as "totCnt", but
		// only when AppUtils.isClickAllowed() returns true.
		enlargMapBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 지도 검색 센터 화면으로 이동
				if (AppUtils.isClickAllowed()) {
					Intent v_Intent = new Intent(getActivity(), ActMapSearch.class);
					v_Intent.putExtra("keyword", Keyword);
					v_Intent.putExtra("sort", sortType);
					v_Intent.putExtra("totCnt", accumulatedCount);
					getActivity().startActivityForResult(v_Intent, REQUEST_ENLARGE_MAP);						
					getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
				
			}
		});	
		mapView = new SeeOnMapViewV2(getActivity());
		mapView.init(null,  getActivity(), getActivity().getSupportFragmentManager());
		
		// mapReadyChecker keeps reposting itself every 500 ms until the map view returns a map.
		handler.post(mapReadyChecker());	

		
		mapLayout.addView(mapView);

		headerLayout.addView(mapContainer);

		// The header and footer are added before setAdapter below; older Android versions reject
		// addHeaderView after an adapter is set.
		listView.getRefreshableView().addHeaderView(headerLayout);

		// Footer
		footerView = View.inflate(getActivity(), R.layout.footer_view_search_place_fragment, null);

		recommendButton = (Button) footerView.findViewById(R.id.btnPlaceRecommend);
		recommendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!SeeonStatus.isLoginNecessaryLogin(getActivity())) {
					return;
				}

				Intent intent = new Intent(getActivity(), ActRecommendStart.class);
				intent.putExtra("isStep", true);
				startActivity(intent);
			}
		});

		listView.getRefreshableView().addFooterView(footerView);

		adapter = new PlaceListAdapter4(app, activity, context);
		
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Clears ImageOptionsFactory's cache before reloading from the first page.
				ImageOptionsFactory.clearCache();
				
				requestPlaceList(true, false, false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A full last page means more rows may exist. A shorter one ends paging, and the
				// indicator is closed after 1 s without a request.
				if (listProvider.lastCnt >= listProvider.rCnt) {
					requestPlaceList(false, false, false);
				} else {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (listView != null) {
								listView.onRefreshComplete();
							}
						}
					}, 1000L);
				}
			}

		});
			
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				// The top button appears once the first visible position is above 1, with the
				// header rows counted as positions.
				if (firstVisibleItem > 1) {
					topLayout.setVisibility(View.VISIBLE);			
				} else {
					topLayout.setVisibility(View.GONE);
				}
			}
		});
		
		// Any touch on the list hides an open sort menu; returning false lets the list still
		// scroll and handle taps.
		listView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (sortMenuView != null) {
					sortMenuView.setVisibility(View.GONE);
				}
				
				return false;
			}
		});

		// First load: a refresh with a progress dialog and a map redraw.
		requestPlaceList(true, true, true);
	}

	/**
	 * Returns a runnable that only polls: it stops once getGmapView() is non-null and otherwise
	 * reposts itself on handler after 500 ms, with no limit.
	 */
	public Runnable mapReadyChecker() {
		return new Runnable() {
			@Override
			public void run() {

				if (mapView != null && mapView.getGmapView() != null) {
					return;
				}
				handler.postDelayed(this, 500);
			}
		};
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both fields hold the host activity.
		activity = getActivity();
		context = getActivity();
		app = (MyApp)getActivity().getApplication();

		// Initialises the application components when they have not been set up yet.
		if (!app.initialized) {
			app.initComponents(context);
		}
		
		// 프래그먼트를 생성한 액티비티에서 데이터 받음
        Bundle args = getArguments();	
        position = args.getInt(POSITION_KEY);	
        // Bundle.getString with a default returns the EXTRA_KEY value when KEYWORD_KEY is missing
        // or null.
        Keyword = args.getString(KEYWORD_KEY, args.getString(EXTRA_KEY));
        		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be an ActSearchResult, or this cast throws ClassCastException.
		searchActivity = (ActSearchResult)getActivity();

		rootView = View.inflate(activity, R.layout.fragment_search_place, null);

		initViews(savedInstanceState);

		return rootView;
	}
	
	/**
	 * Maps the tapped menu entry to sortType, restarts from offset 0, hides the map until the
	 * response decides again, copies the entry's text onto the sort button and reloads with a
	 * dialog and map.
	 */
	View.OnClickListener sortClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// An unknown id leaves sortType unchanged but still reloads.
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
			
			listProvider.rIdx = 0;
			
			mapContainer.setVisibility(View.GONE);
			
			// The clicked view must be a TextView, which includes Button.
			sortButton.setText(((TextView) v).getText());
			
			requestPlaceList(true, true, true);
		}
	};
	
}
