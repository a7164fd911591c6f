/*
 * Shows the place results for one search keyword in a pull-to-refresh list. The list header holds
 * a sort button, the keyword, a count area and an optional map, and the footer holds a recommend
 * button. initViews builds the views and asks for the first page. Pulling down, pulling up and
 * picking a sort option all call requestPlaceList. That method sends the request through
 * NetworkModule, and netResultListener fills the adapter, shows or hides the map and advances the
 * paging in listProvider. The two sides share isRefresh and showMapPins: requestPlaceList sets
 * them and the listener reads them when the response arrives.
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
import com.mivedor.hotplace.ui.act.ActRecommendStart;
import com.mivedor.hotplace.ui.act.ActSearchResult;

import java.util.ArrayList;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONObject;

public class PlaceListFragment extends BaseFragment
{
  private final String tag = "FrGeneralPlaceList";
  
  public static final String KEYWORD_EXTRA = "EXTRA_KEY_KEYWORD";
  public static final int REQUEST_CODE = 1111;
  
  private ActSearchResult  searchActivity = null;
  private MyApp app = null;
  private Activity activity = null;
  private Context          context        = null;
  private NetworkModule    networkModule  = null;
  private PlaceListAdapter placeAdapter   = null;
  /**
   * Paging state: rIdx is the offset of the next page, rCnt is the page size, and lastCnt is the
   * size of the last page received. requestPlaceList reads it and netResultListener updates it.
   */
  private SeeonStructure.ListProvider listProvider = new SeeonStructure.ListProvider();
  private SeeOnMapViewV2   mapView        = null;
  private Handler          handler        = null;
  /**
   * Sort code "P", "D" or "S", set from the sort menu. With "D" and both posX and posY non-null,
   * requestPlaceList sends the position-based packet instead of the plain one.
   */
  private String           sortType       = "D";
  private String           posX           = null;
  private String           posY           = null;
  private String           keyword        = null;
  private int              totalCount     = 0;
  private int              position       = 0;
  /**
   * Copied from isCacheShow on each request. The next response reads it to decide whether to clear
   * the adapter and redraw pins, then sets it back to false.
   */
  private boolean          isRefresh      = false;
  /**
   * Set from the addMapPins argument of requestPlaceList. Pins are drawn only when this and
   * isRefresh are both true.
   */
  private boolean          showMapPins    = false;
  private boolean          useDefaultSort = false;
  private static final String POSITION_KEY  = "position";
  private static final String KEYWORD_KEY   = "keyword";
  private PullToRefreshListView listView    = null;
  private LinearLayout headerLayout        = null;
  private LinearLayout topButtonLayout     = null;
  private LinearLayout hotPlaceCountLayout = null;
  private LinearLayout infoDescLayout      = null;
  private RelativeLayout mapLayout  = null;
  private View           rootView   = null;
  private View sortMenu     = null;
  private View mapContainer = null;
  private View footerView   = null;
  private TextView placeCountText = null;
  private TextView emptyText      = null;
  private TextView keywordText    = null;
  private Button   sortButton     = null;
  private Button   topButton      = null;
  private Button   recommendButton      = null;
  
  /**
   * The position and keyword go into the arguments Bundle so that onCreate can read them back,
   * including after the framework recreates the fragment.
   */
  public static PlaceListFragment newInstance(int position,String keyword)
  {
    PlaceListFragment fragment = new PlaceListFragment();

    Bundle args = new Bundle();
    args.putInt(POSITION_KEY, position);
    args.putString(KEYWORD_KEY, keyword);
    fragment.setArguments(args);

    return fragment;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    activity = getActivity();
    context = getActivity();
    this.app = (MyApp)getActivity().getApplication();
    // Initialises the application components once, before any NetworkModule is built with app.
    if(!app.initialized)
      app.initComponents(getActivity());
    // Requires creation through newInstance. Without arguments, args is null and the next line
    // throws.
    Bundle args = getArguments();
    this.position = args.getInt(POSITION_KEY);
    this.keyword = args.getString(KEYWORD_KEY);
  }

  @Override
  public void onPageSelected(int position)
  {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The host activity must be an ActSearchResult, or this cast throws ClassCastException.
    searchActivity = (ActSearchResult)getActivity();
    this.rootView = View.inflate(this.activity, R.layout.frag_search_etc_place_general, null);
    initViews(savedInstanceState);
    return this.rootView;
  }

  /**
   * Wires the header, map, footer and listeners onto the inflated rootView, then sends the first
   * request. onCreateView must assign rootView before calling this.
   */
  public void initViews(Bundle savedInstanceState)
  {
    this.handler = new Handler();
    
    final View header = View.inflate(this.activity, R.layout.search_result_hot_place_list_header, null);

    this.infoDescLayout = (LinearLayout) header.findViewById(R.id.ly_InfoDesc);
    this.infoDescLayout.setVisibility(View.VISIBLE);

    this.sortButton = (Button) header.findViewById(R.id.btnSort);
    this.sortButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // The sort menu is attached to this container, so it floats over the list.
        RelativeLayout v = (RelativeLayout) PlaceListFragment.this.rootView.findViewById(R.id.contents_layout);

        // The sort menu is created lazily and placed right below the sort button.
        if (PlaceListFragment.this.sortMenu == null)
        {
          PlaceListFragment.this.sortMenu = View.inflate(PlaceListFragment.this.activity, R.layout.place_sort_menu, null);
          PlaceListFragment.this.sortMenu.findViewById(R.id.btnMenu1).setOnClickListener(PlaceListFragment.this.sortMenuClickListener);
          // btnMenu1 is hidden, so the menu offers only the "D" and "S" choices, although
          // sortMenuClickListener still handles "P".
          PlaceListFragment.this.sortMenu.findViewById(R.id.btnMenu1).setVisibility(View.GONE);
          PlaceListFragment.this.sortMenu.findViewById(R.id.btnMenu2).setOnClickListener(PlaceListFragment.this.sortMenuClickListener);
          PlaceListFragment.this.sortMenu.findViewById(R.id.btnMenu3).setOnClickListener(PlaceListFragment.this.sortMenuClickListener);

          // Measured on the first click, when the button is already laid out. The menu's top
          // margin is the button's bottom plus 50 px, its right margin is 14 dp, and its width
          // matches the button.
          int tempTop = header.findViewById(R.id.btnSort).getBottom();
          int tempRight = DisplayUtil.dpToPx(PlaceListFragment.this.activity, 14, true);
          RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(header.findViewById(R.id.btnSort).getWidth(), -2);
          // Rule 11 is ALIGN_PARENT_RIGHT and height -2 is WRAP_CONTENT.
          lp.addRule(11);
          int marginTop = tempTop + 50;
          lp.setMargins(0, marginTop, tempRight, 0);
          PlaceListFragment.this.sortMenu.setLayoutParams(lp);

          v.addView(PlaceListFragment.this.sortMenu);
          // Added hidden so that the toggle below makes it visible on this same first click.
          PlaceListFragment.this.sortMenu.setVisibility(View.GONE);
        }

        if (PlaceListFragment.this.sortMenu.getVisibility() != View.VISIBLE)
          PlaceListFragment.this.sortMenu.setVisibility(View.VISIBLE);
        else
          PlaceListFragment.this.sortMenu.setVisibility(View.GONE);
      }
    }
    );
    // Picks the button label from the current sortType, and useDefaultSort forces "S". With the
    // default "D", the label is txt_place_sort_btn2.
    if (this.useDefaultSort)
    {
      this.sortButton.setText(getResources().getString(R.string.txt_place_sort_btn3));
      this.sortType = "S";
    }
    else if (this.sortType.equals("P"))
    {
      this.sortButton.setText(getResources().getString(R.string.txt_place_sort_btn1));
    }
    else if (this.sortType.equals("D"))
    {
      this.sortButton.setText(getResources().getString(R.string.txt_place_sort_btn2));
    }
    else if (this.sortType.equals("S"))
    {
      this.sortButton.setText(getResources().getString(R.string.txt_place_sort_btn3));
    }

    ((LinearLayout) header.findViewById(R.id.layKeyword)).setVisibility(View.VISIBLE);
    this.keywordText = (TextView) header.findViewById(R.id.tvKeyword);
    this.keywordText.setText(keyword);

    TextView helpText = (TextView) header.findViewById(R.id.tv_SubTitle);
    helpText.setText(getResources().getString(R.string.str_search_top_sub_title_general_place));
    this.hotPlaceCountLayout = (LinearLayout) header.findViewById(R.id.ly_HotPlaceCnt);

    this.placeCountText = (TextView) header.findViewById(R.id.tv_PlaceCnt);

    this.topButtonLayout = (LinearLayout) this.rootView.findViewById(R.id.lay_list_top);
    this.topButton = (Button) this.rootView.findViewById(R.id.btn_list_top);
    this.topButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // Jumps back to the first row and hides the button until onScroll shows it again.
        PlaceListFragment.this.listView.getRefreshableView().setSelection(0);
        PlaceListFragment.this.topButtonLayout.setVisibility(View.GONE);
      }
    }
    );
    this.listView = ((PullToRefreshListView) this.rootView.findViewById(R.id.stgv));
    this.listView.setDivider(null);
    this.listView.setDividerHeight(0);
    // BOTH enables pull-down (refresh from the start) and pull-up (load the next page).
    this.listView.setMode(PullToRefreshBase.Mode.BOTH);
    this.listView.getRefreshableView().setVerticalScrollBarEnabled(false);

    this.emptyText = ((TextView) this.rootView.findViewById(R.id.tvEmpty));

    // Wraps the header and the map container. It stays hidden until a response reports totCnt
    // above zero.
    this.headerLayout = new LinearLayout(this.activity);
    this.headerLayout.setOrientation(LinearLayout.VERTICAL);
    this.headerLayout.setVisibility(View.GONE);
    this.headerLayout.addView(header);

    this.mapContainer = View.inflate(this.activity, R.layout.map_view_search_place, null);
    // Hidden until a response with a non-empty page has regionYn true.
    this.mapContainer.setVisibility(View.GONE);

    this.mapLayout = ((RelativeLayout) this.mapContainer.findViewById(R.id.layout_map));

    Button enlargedButton = (Button) this.mapContainer.findViewById(R.id.btnEnlargeMap);

    enlargedButton.setVisibility(View.GONE);

    this.mapView = new SeeOnMapViewV2(getActivity());
    this.mapView.init(null, getActivity(), getActivity().getSupportFragmentManager());
    // Starts polling until the map view exposes its underlying map.
    this.handler.post(createMapReadyChecker());
    this.mapLayout.addView(this.mapView);
    this.headerLayout.addView(this.mapContainer);

    // The header and footer are added before setAdapter, which older ListView versions require.
    this.listView.getRefreshableView().addHeaderView(this.headerLayout);
    footerView = View.inflate(getActivity(), R.layout.footer_view_search_place_fragment, null);
    recommendButton = (Button)footerView.findViewById(R.id.btnPlaceRecommend);
    recommendButton.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        // The recommend screen opens with isStep only when this status check returns true.
        if(SeeonStatus.isLoginNecessaryLogin(getActivity()))
        {
          Intent i = new Intent(getActivity(), ActRecommendStart.class);
          i.putExtra("isStep", true);
          startActivity(i);
        }
      }
    });
    this.listView.getRefreshableView().addFooterView(footerView);
    this.placeAdapter = new PlaceListAdapter(this.app, this.getActivity());
    this.listView.setAdapter(this.placeAdapter);
    this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
    {
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
      {
        // Clears the cache, then requests with isCacheShow true. That empties listProvider now and
        // the adapter when the response arrives.
        CacheUtils.clear();
        PlaceListFragment.this.requestPlaceList(true, false, false);
      }

      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
      {
        // Load more only when the last page was full.
        if (PlaceListFragment.this.listProvider.lastCnt >= PlaceListFragment.this.listProvider.rCnt)
        {
          PlaceListFragment.this.requestPlaceList(false, false, false);
        }
        else
        {
          new Handler().postDelayed(new Runnable()
          {
            public void run()
            {
              if (PlaceListFragment.this.listView != null)
                PlaceListFragment.this.listView.onRefreshComplete();
            }
          }
          , 1000L);
        }
      }
    }
    );
    this.listView.setOnScrollListener(new AbsListView.OnScrollListener()
    {
      public void onScrollStateChanged(AbsListView view, int scrollState)
      {
      }

      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
        // The top button shows once the first visible row index passes 1, that is, once the
        // leading header rows have scrolled away.
        if (firstVisibleItem > 1)
          PlaceListFragment.this.topButtonLayout.setVisibility(View.VISIBLE);
        else
          PlaceListFragment.this.topButtonLayout.setVisibility(View.GONE);
      }
    }
    );
    this.listView.getRefreshableView().setOnTouchListener(new View.OnTouchListener()
    {
      public boolean onTouch(View v, MotionEvent event)
      {
        // Any touch on the list closes the sort menu. Returning false lets the list still handle
        // the scroll or tap.
        if (PlaceListFragment.this.sortMenu != null)
          PlaceListFragment.this.sortMenu.setVisibility(View.GONE);
        return false;
      }
    }
    );
    // The first load shows the loading dialog. Because isCacheShow is false, its response appends
    // without clearing and does not draw pins, since isRefresh stays false.
    requestPlaceList(false, true, true);
  }

  /**
   * Reposts itself every 500 ms until mapView returns a non-null map, then stops. It does nothing
   * else once the map is there.
   */
  public Runnable createMapReadyChecker()
  {
    return new Runnable()
    {
      public void run()
      {
        if ((PlaceListFragment.this.mapView != null) && (PlaceListFragment.this.mapView.getGmapView() != null))
          return;
        PlaceListFragment.this.handler.postDelayed(this, 500L);
      }
    };
  }

  /**
   * Stores the chosen sort code, restarts paging at offset 0, copies the clicked item's label onto
   * the sort button, and refreshes with the dialog and pins. An unknown id leaves sortType
   * unchanged but still refreshes.
   */
  View.OnClickListener sortMenuClickListener = new View.OnClickListener()
  {
    public void onClick(View v)
    {
      switch (v.getId())
      {
      case R.id.btnMenu1:
    	  PlaceListFragment.this.sortType = "P";
        break;
      case R.id.btnMenu2:
    	  PlaceListFragment.this.sortType = "D";
        break;
      case R.id.btnMenu3:
    	  PlaceListFragment.this.sortType = "S";
        break;
      default:
        break;
      }

      PlaceListFragment.this.listProvider.rIdx = 0;
      PlaceListFragment.this.sortMenu.setVisibility(View.GONE);
      PlaceListFragment.this.sortButton.setText(((TextView)v).getText());
      PlaceListFragment.this.requestPlaceList(true, true, true);
    }
  };

  /**
   * Handles list responses from NetworkModule. The work runs only while the host activity is not
   * finished.
   */
  NetworkModule.NetResultListener netResultListener = new NetworkModule.NetResultListener()
 {
   public boolean onNetReceive(int command, SeeonStructure.NetResult netResult, JSONObject json)
   {
	if (!ActivityUtil.isFinished(PlaceListFragment.this.getActivity()))
	{
	  // Only refresh responses replace the list. Load-more responses append to it.
	  if (PlaceListFragment.this.isRefresh)
		PlaceListFragment.this.placeAdapter.clear();
	
	  // Parsing
	  ArrayList<SeeonStructure.SimplePlace> places = ParsingNetData.parsingSimplePlaceListData(json);
	  
	  // insert data
	  PlaceListFragment.this.totalCount = ParsingNetData.getInt(ParsingNetData.getObject(json, "placeList"), "totCnt");
	  
	  // The regionYn string decides the adapter's region mode and whether the map is shown.
	  boolean isMapView = ParsingNetData.getBoolean(ParsingNetData.getString(ParsingNetData.getObject(json, "placeList"), "regionYn"));
	  PlaceListFragment.this.placeAdapter.setRegionMode(isMapView);
	  PlaceListFragment.this.placeAdapter.setLoaded(true);
	  // An empty page adds nothing and leaves the map's visibility as it was.
	  if (places.size() > 0)
	  {
		PlaceListFragment.this.placeAdapter.addItems(places);
		if (PlaceListFragment.this.mapView != null)
		{
		  if (isMapView)
		  {
			PlaceListFragment.this.mapContainer.setVisibility(View.VISIBLE);
			// The map is cleared and pins are redrawn only for a refresh request that asked for
			// pins.
			if ((PlaceListFragment.this.isRefresh) && (PlaceListFragment.this.showMapPins))
			{
			  PlaceListFragment.this.mapView.initMapView();
			  PlaceListFragment.this.addMapPins(places);
			}
		  }
		  else
		  {
			PlaceListFragment.this.mapContainer.setVisibility(View.GONE);
		  }
		}
	  }

	  PlaceListFragment.this.placeAdapter.notifyDataSetChanged();

	  // re-calc next data count.
	  PlaceListFragment.this.listProvider.lastCnt = places.size();
	  PlaceListFragment.this.listProvider.rIdx += PlaceListFragment.this.listProvider.lastCnt;
	  PlaceListFragment.this.listProvider.totalCount = PlaceListFragment.this.listProvider.rIdx;

	  // A zero total hides the header and sort button and shows the empty text instead.
	  if (PlaceListFragment.this.totalCount > 0)
	  {
		PlaceListFragment.this.sortButton.setVisibility(View.VISIBLE);
		PlaceListFragment.this.headerLayout.setVisibility(View.VISIBLE);
		PlaceListFragment.this.emptyText.setVisibility(View.GONE);
	  }
	  else
	  {
		PlaceListFragment.this.sortButton.setVisibility(View.GONE);
		PlaceListFragment.this.headerLayout.setVisibility(View.GONE);
		PlaceListFragment.this.emptyText.setVisibility(View.VISIBLE);
	  }
	  PlaceListFragment.this.hotPlaceCountLayout.setVisibility(View.VISIBLE);
	  // The count layout is shown, but its count text is kept invisible.
	  PlaceListFragment.this.placeCountText.setVisibility(View.INVISIBLE);

	  // reset
	  PlaceListFragment.this.isRefresh = false;

	  // Ends the pull indicator for both refresh and load-more.
	  PlaceListFragment.this.listView.onRefreshComplete();
	}

	return false;
   }
   
   public boolean onNetError(int command, int errCode, String errMsg)
   {
	 // On error or cancel, only the pull indicator is stopped. Paging and isRefresh stay as
	 // requestPlaceList left them.
	 if (!ActivityUtil.isFinished(PlaceListFragment.this.getActivity()))
	   PlaceListFragment.this.listView.onRefreshComplete();
	
	 return false;
   }

   public boolean onNetCancel()
   {
	 if (!ActivityUtil.isFinished(PlaceListFragment.this.getActivity()))
	   PlaceListFragment.this.listView.onRefreshComplete();
	
	 return false;
   }
 };

 /**
  * Pins at most the first 20 places, using an id equal to the constant plus the index, so each pin
  * in a batch gets a distinct id. The camera is then fitted to all pinned points with 50 dp
  * padding.
  */
 private void addMapPins(ArrayList<SeeonStructure.SimplePlace> places)
  {
    if (places.size() > 0)
    {
      LatLngBounds.Builder latlngBuilder = new LatLngBounds.Builder();
      int i = 0;
      // At most 20 places get a pin.
      for (i = 0; (i < places.size()) && (i < 20); ++i)
      {
        latlngBuilder.include(new LatLng(places.get(i).lat, places.get(i).lng));

        if (this.mapView != null)
          this.mapView.addPin(new SeeOnMapViewV2.SeeOnPOI(new LatLng(places.get(i).lat, places.get(i).lng), places.get(i)), 2131231851 + i);
      }

      final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(latlngBuilder.build(), DisplayUtil.dpToPx(getActivity(), 50, true));

      Handler handler = new Handler();
      // The camera move is delayed 100 ms. Any exception, such as the map not yet being ready, is
      // printed, and the camera is left as it was.
      handler.postDelayed(new Runnable()
      {
        public void run()
        {
          try
          {
            if (PlaceListFragment.this.mapView != null)
              PlaceListFragment.this.mapView.getGmapView().moveCamera(cameraUpdate);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }, 100L);
    }
  }

  /**
   * isCacheShow restarts paging and makes the response replace the list. isLoading shows the
   * network dialog. addMapPins allows pins to be drawn on a refreshed response.
   */
  private void requestPlaceList(boolean isCacheShow, boolean isLoading, boolean addMapPins)
  {
    if(isCacheShow)
      listProvider.clear();

    isRefresh = isCacheShow;
    showMapPins = addMapPins;

    try
    {
      // A new module is built for each call, with netResultListener as the receiver of the result.
      networkModule = new NetworkModule(context, app, ApiEndpoints.LIST, netResultListener);
      networkModule.setRequestPost(false);
      networkModule.setOnDialog(isLoading);

      // The plain packet is sent unless the sort is "D" and both coordinates are set. Both packets
      // carry the current offset rIdx and the page size rCnt.
      if ((!sortType.equals("D")) || (posX == null) || (posY == null))
        networkModule.execute(new UrlEncodedFormEntity[] { Packets.requestPlaceListPacket(context,
            listProvider.rIdx,
            listProvider.rCnt,
            0,
            0,
            keyword,
            null,
            null,
            0,
            sortType,
            "N",
            "N") });
      else
        networkModule.execute(new UrlEncodedFormEntity[] { Packets.requestThonePlaceListPacket(context,
            posX,
            posY,
            listProvider.rIdx,
            listProvider.rCnt,
            0,
            0,
            keyword,
            null,
            null,
            0,
            sortType,
            "N") });
    }
    catch (Exception e)
    {
      // Failures while building or sending the request are only printed here.
      e.printStackTrace();
    }
  }
}
