/*
 * Lets the user pick a search area from a two-level list: upper areas in the left list, their sub
 * areas in the right list, and a row of popular-area shortcuts above them. onCreate reads any
 * preselected ids from the intent, then posts setUpAreaLists, which builds the header and
 * adapters. If no sub-area id was passed, it first asks the server for the area nearest the device
 * coordinates, and its callbacks then load the full area tree. Choosing an upper area fills the
 * sub list through showSubAreas. Choosing a sub area or a popular shortcut returns the ids and
 * title as a RESULT_OK intent and finishes. Requests live in a CompositeDisposable that onDestroy
 * disposes.
 */
package com.mivedor.hotplace.ui.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTextView;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.db.RecentAreaDataManager;
import com.mivedor.hotplace.core.maps.SeeonLocationManager;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.structure.json.core.HpArea;
import com.mivedor.hotplace.structure.json.core.HpAreaList;
import com.mivedor.hotplace.structure.json.core.SubHpArea;
import com.mivedor.hotplace.structure.json.function.hp_area.res_hpArea;

import androidx.core.content.ContextCompat;
import app.util.DimensionUtil;
import app.util.ViewRecycler;
import app.util.ViewUnbinder;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONObject;

/*
 * 클래스 명: ActSearchPlaceByArea.java
 * 기능: 상권 현재위치로 찾기,실시간으로 선택한 위치명 바꿔주기
 */
public class ActSearchPlaceByArea extends MyActivity {
	
	public final static String SUBWAY_SEARCH_ACTION = "SearchPlaceByAreaSubway"; //지하철 맛집 찾기.
	
	/**
	 * Boolean intent extra read in onCreate that decides whether sub-area rows show their place
	 * count; it defaults to true.
	 */
	public final static String EXTRA_USE_COUNT_KEY = "EXTRA_USE_COUNT";
	public final static String EXTRA_USE_BEST_KEY = "EXTRA_USE_BEST";	
	/**
	 * Result extra set to true by the header location button, which finishes without any area ids
	 * in place of a picked area.
	 */
	public final static String CURRENT_LOCATION_RESULT_KEY = "RESULT_CURRUNT_LOCATION";
	/**
	 * Read from the incoming intent and also written back into each result intent.
	 */
	public final static String EXTRA_FROM_MAIN_KEY = "EXTRA_FROM_MAIN";
	/**
	 * Both ids start from the intent extras, defaulting to 0, and getNearestArea can overwrite
	 * them. upHpAreaId also changes on every upper-row click and decides which upper row is
	 * highlighted. hpAreaId decides which sub row is highlighted.
	 */
	private int upHpAreaId, hpAreaId; // 선택한 지역 id.
	private MyApp app;
	public UpperAreaAdapter upperAdapter;
	public SubAreaAdapter subAreaAdapter;
	private boolean useCount = true; // 갯수 표시 여부
	/**
	 * Only lets a sub-area pick report EXTRA_FROM_MAIN as true when that sub area is also marked
	 * popular.
	 */
	private boolean fromMain; // 메인에서 넘겨주는 값.
	private RecentAreaDataManager recentAreaManager;
	//유동적 parent 용
    private final int parentLayoutId = R.id.PARENT_LAYOUT;
    private LinearLayout popularLayout;
    private TextView resultText;
	public Context context = null;
	public ListView upperList = null;
	public ListView subList = null;
	/**
	 * Holds both network chains so that onDestroy can stop their callbacks.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();


	//지역검색받아온다. 좌표주고...
	private void getNearestArea(){
        // Creates the API client on the computation scheduler, runs the request on io, and handles
        // the reply on the main thread, where views may be touched.
        disposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap(api -> api.getNearestAreaByCoordinate(
                            app.getJwtToken(),
                            SeeonLocationManager.getLat(context),
                            SeeonLocationManager.getLng(context))
                        .subscribeOn(Schedulers.io())
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        jsonObj -> {
                            JSONObject objResult = new JSONObject(jsonObj.toString());
                            SeeonStructure.SikSin retVal = ParsingNetData.parsingHpAreaData(ParsingNetData.getObject(objResult, "data"));
                            // The server sends both ids as strings, so they are parsed into the
                            // int fields that the adapters compare against.
                            upHpAreaId = Integer.parseInt(retVal.upHpAreaId);
                            hpAreaId = Integer.parseInt(retVal.hpAreaId);
                            // The area tree is loaded only after the ids are set, so
                            // showHpAreaList can find and open the nearest upper area.
                            loadHpAreas();
                        },
                        error -> {
                            // On failure the tree is still loaded, using whatever ids came from
                            // the intent, so the lists are never left empty just because the
                            // location lookup failed.
                            loadHpAreas();
                            error.printStackTrace();
                        }

                ));




	}
	
	
	/**
	 * Fetches the full upper/sub area tree and passes the reply to onHpAreaResponse on the main
	 * thread. Request errors are only printed, and the try covers exceptions thrown while the
	 * chain is being built.
	 */
	public void loadHpAreas() {
		try {
            disposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
                    .subscribeOn(Schedulers.computation())
                    .flatMap(api -> api.get_hpArea(
                            app.getJwtToken(),
                            NetworkModule.getHeaderValue(context))
                            .subscribeOn(Schedulers.io())
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resHpArea -> onHpAreaResponse(resHpArea), Throwable::printStackTrace));
        } catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * A null reply or a reply without data leaves both lists unchanged.
     */
    private void onHpAreaResponse(res_hpArea res) {
        if (res == null)
            return;

        HpAreaList list = res.data;
        if (list == null)
            return;

        showHpAreaList(list);
    }

	/**
	 * Appends the upper areas to the left list, then opens the first one whose id equals
	 * upHpAreaId. For example, with upHpAreaId 3 and areas with ids 1, 3, 5, it scrolls to row 1,
	 * fills the sub list and shows that area's title. With no match, the sub list stays empty
	 * until the user taps an upper row.
	 */
	private void showHpAreaList(HpAreaList list) {
		upperAdapter.addAreas(list.list);
		
		ArrayList<HpArea> areas = list.list;
		if(areas.size() > 0){
			for(int i=0; i<areas.size(); i++){
				if(upHpAreaId == areas.get(i).upHpAreaId){
					upperList.setSelection(i);
					subAreaAdapter.showSubAreas(areas.get(i));
					resultText.setText(areas.get(i).upHpAreaTitle);
					return;
				}
			}
		}
	}
	
	/**
	 * Must run after onCreate has found upperList, subList and resultText, because it binds
	 * adapters to them and may start requests whose callbacks use them.
	 */
	public void setUpAreaLists() {

		MyTopTitle header = (MyTopTitle) findViewById(R.id.header);
		header.setTitleName(getString(R.string.change_area));
		header.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				finish();
			}
		});
		header.setLocationBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra(CURRENT_LOCATION_RESULT_KEY, true);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		
		upperAdapter = new UpperAreaAdapter();
		upperList.setAdapter(upperAdapter);
		upperList.setVisibility(View.VISIBLE);
		subAreaAdapter = new SubAreaAdapter();
		subList.setAdapter(subAreaAdapter);
		subList.setVisibility(View.VISIBLE);

				
		// A positive sub-area id from the caller (for example 12) skips the location lookup. An id
		// of 0 or less asks the server for the nearest area first.
		if(hpAreaId > 0){
			loadHpAreas();
		}else{
			getNearestArea();
		}
	}

	/**
	 * Left-hand list of upper areas. Rows share one click listener that finds its area through the
	 * row's view id.
	 */
	public class UpperAreaAdapter extends BaseAdapter {
		UpperViewHolder holder;
		ArrayList<HpArea> areas = new ArrayList<HpArea>();

		public void addAreas(ArrayList<HpArea> areas) {
			this.areas.addAll(areas);
			notifyDataSetChanged();
		}
		
		/**
		 * Relies on getView setting each row's id to its position, so v.getId() indexes areas.
		 * Writing the outer upHpAreaId and then calling notifyDataSetChanged moves the highlight
		 * to the clicked row.
		 */
		View.OnClickListener itemClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				upHpAreaId = areas.get(v.getId()).upHpAreaId;
				getOuter().subAreaAdapter.showSubAreas(areas.get(v.getId()));
				resultText.setText(areas.get(v.getId()).upHpAreaTitle);
				notifyDataSetChanged();
			}
		};
		
		public void onItemClick(View v) {
			itemClickListener.onClick(v);
		}
		
		@Override
		public int getCount() {
			return areas.size();
		}

		@Override
		public Object getItem(int cnt) {
			return cnt;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int cnt, View vi, ViewGroup parent) {

			
			if (vi == null) {
				holder = new UpperViewHolder();
				vi = View.inflate(context, R.layout.area_search_lv1_item, null);

				holder.titleView = (TextView) vi.findViewById(R.id.tvTitle);
				holder.selectedView = vi.findViewById(R.id.vSelected);
				vi.setTag(holder);
			} else {
				holder = (UpperViewHolder) vi.getTag();
				// A recycled row may still be selected from a previous binding, so its selection
				// is cleared before this row's match is checked.
				holder.titleView.setSelected(false);
			}
			
			vi.setId(cnt);
			vi.setOnClickListener(itemClickListener);

			holder.titleView.setText(areas.get(cnt).upHpAreaTitle);
			
			if (upHpAreaId == areas.get(cnt).upHpAreaId) {
				holder.titleView.setSelected(true);
				holder.selectedView.setVisibility(View.VISIBLE);
			} else {
				holder.selectedView.setVisibility(View.GONE);
			}
			
			return vi;
		}
		
		class UpperViewHolder {
			TextView titleView;
			View selectedView;
		}
		
		final ActSearchPlaceByArea getOuter() {
			return ActSearchPlaceByArea.this;
		}

	}
	
	/**
	 * Right-hand list of sub areas for one upper area. Its own upHpAreaId and upHpAreaTitle fields
	 * shadow the activity's and hold the upper area currently shown.
	 */
	public class SubAreaAdapter extends BaseAdapter {

		SubViewHolder holder;
		int upHpAreaId;
		String upHpAreaTitle;
		ArrayList<SubHpArea> subAreas = new ArrayList<SubHpArea>();
		

		/**
		 * Rebuilds the popular shortcuts, then the sub list. The list begins with a synthetic
		 * "Best" row at index 0, whose hpAreaId is the upper area id and whose count is bestCnt,
		 * followed by the real sub areas. It scrolls to the first row matching the activity's
		 * hpAreaId.
		 */
		public void showSubAreas(HpArea areas) {
			showPopularAreas(areas.upHpAreaId, areas.list);
			this.upHpAreaId = areas.upHpAreaId;
			this.upHpAreaTitle = areas.upHpAreaTitle;
			subAreas = new ArrayList<SubHpArea>();
			SubHpArea bestArea = new SubHpArea();
			bestArea.hpAreaTitle = areas.upHpAreaTitle + "Best 맛집";
			bestArea.hpAreaId = areas.upHpAreaId;
			bestArea.hpCnt = areas.bestCnt;
			bestArea.lat = areas.lat;
			bestArea.lng = areas.lng;
			subAreas.add(bestArea);
			subAreas.addAll(areas.list);
			//선택된 위치 표시 해준다.
			for(int i=0;i<subAreas.size();i++){
				if(hpAreaId == subAreas.get(i).hpAreaId){
					subList.setSelection(i);
					break;
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return subAreas.size();
		}

		@Override
		public Object getItem(int cnt) {
			return cnt;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int cnt, View view, ViewGroup parent) {
			if (view == null) {
				holder = new SubViewHolder();
				view = View.inflate(context, R.layout.area_search_lv2_item, null);

				holder.container = (LinearLayout) view.findViewById(R.id.llSearchItem);
				holder.titleView = (MyTextView) view.findViewById(R.id.tvTitle);
				holder.countView = (TextView) view.findViewById(R.id.tvCnt);
				view.setTag(holder);
			} else {
				holder = (SubViewHolder) view.getTag();
			}

			holder.container.setSelected(false);
			holder.titleView.setSelected(false);
			holder.countView.setSelected(false);
			
			view.setId(cnt);
			// Each bind attaches a fresh listener that reads the position back from the view id
			// set just above.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int pos = view.getId();
					final SubHpArea subArea = subAreas.get(pos);
					
					// Clears the selected state of every visible row's title, then paints the
					// clicked row's holder orange, so feedback shows during the short delay before
					// finishing.
					for (int i = 0; i < subList.getChildCount(); i++) {
						View elem = subList.getChildAt(i);
						TextView txtView = (TextView) elem.findViewById(R.id.tvTitle);
						txtView.setSelected(false);

						if (pos == i) {
							holder = (SubViewHolder) view.getTag();
							holder.container.setBackgroundResource(R.drawable.bg_leftround_rect_orange);
							holder.titleView.setTextColor(ContextCompat.getColor(getOuter().context, R.color.white));
							holder.countView.setTextColor(ContextCompat.getColor(getOuter().context, R.color.white));
						}
					}
					
					resultText.setText(upHpAreaTitle + " " + subArea.hpAreaTitle);
					
					view.setSelected(true);
					// 선택시 딜레이 30 줌.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// Position 0 is the synthetic Best row, so only real sub areas are
							// saved as recent areas.
							if (pos > 0) {
								SeeonStructure.PopularArea popular = new SeeonStructure.PopularArea();
								popular.upHpAreaId = SubAreaAdapter.this.upHpAreaId;
								popular.upTitle = SubAreaAdapter.this.upHpAreaTitle;
								popular.hpAreaId = subArea.hpAreaId;
								popular.title = subArea.hpAreaTitle;
								getOuter().recentAreaManager.insertRecentArea(true, popular);
							}
							
							Intent data = new Intent();

							data.putExtra(ActHotPlace.EXTRA_UP_HPAREA_ID, SubAreaAdapter.this.upHpAreaId);
							data.putExtra(ActHotPlace.KEY_HPAREA_ID, subArea.hpAreaId);
							data.putExtra(ActHotPlace.KEY_HPAREA_NAME, subArea.hpAreaTitle);
							// Reports true only when the caller came from main and the chosen sub
							// area is marked popular ("Y"). Otherwise it reports false.
							data.putExtra(EXTRA_FROM_MAIN_KEY, fromMain && subArea.isPopularYn.equals("Y") ? true : false);
							
							setResult(RESULT_OK, data);
							finish();
						}
					}, 30);
				}
			});

			SubHpArea area = subAreas.get(cnt);
			holder.titleView.setText(area.hpAreaTitle);
			
			if (useCount)
				holder.countView.setText("(" + area.hpCnt + ")");
			
			// Highlights the row matching the activity's hpAreaId and also writes its full name
			// into resultText whenever that row is bound. The else branch restores default colours
			// on recycled views.
			if (hpAreaId == area.hpAreaId) {
				holder.container.setBackgroundResource(R.drawable.bg_leftround_rect_orange);
				holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.white));
				holder.countView.setTextColor(ContextCompat.getColor(context, R.color.white));
				holder.titleView.setSelected(true);
				holder.countView.setSelected(true);
				resultText.setText(upHpAreaTitle + " " + area.hpAreaTitle);
			} else {
				holder.container.setBackgroundResource(R.drawable.bg_translate);
				holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.c222222));
				holder.countView.setTextColor(ContextCompat.getColor(context, R.color.renewal_orange));
			}

			return view;
		}

		class SubViewHolder {
			LinearLayout container;
			MyTextView titleView;
			TextView countView;
		}
		
		final ActSearchPlaceByArea getOuter() {
			return ActSearchPlaceByArea.this;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_place_by_area_view);

		context = this;
		app = (MyApp) getApplication();
		
		// Makes sure the application's shared components are set up before the API client and JWT
		// token are used.
		if(!app.initialized)
			app.initComponents(context);

		recentAreaManager = new RecentAreaDataManager(context);
		
		
		Intent intent = getIntent();
		useCount = intent.getBooleanExtra(EXTRA_USE_COUNT_KEY, true);
		fromMain = intent.getBooleanExtra(EXTRA_FROM_MAIN_KEY, false);
		
		// Both ids default to 0, which setUpAreaLists treats as having no preselected sub area.
		upHpAreaId = intent.getIntExtra(ActHotPlace.EXTRA_UP_HPAREA_ID, 0);
		hpAreaId = intent.getIntExtra(ActHotPlace.KEY_HPAREA_ID, 0);

		upperList = (ListView)findViewById(R.id.ListView01);
		upperList.setDivider(null);
		upperList.setDividerHeight(0);
		
		subList = (ListView)findViewById(R.id.ListView02);
		subList.setDivider(null);
		subList.setDividerHeight(0);
		
		resultText = (TextView) findViewById(R.id.tvResult);
		popularLayout = (LinearLayout) findViewById(R.id.layout_popular_area);
		
		// Posting with zero delay runs setUpAreaLists on the main looper after onCreate returns
		// rather than inline.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				//초기 설정.
				setUpAreaLists();
			}
		}, 0);
		
	}
	
	@Override
	protected void onDestroy() {	
		// Disposing first stops pending network callbacks before the views they would update are
		// unbound.
		disposables.dispose();
		// 현재 액티비티viewGroup unbinding drawble null
		ViewUnbinder.unbind(this, parentLayoutId);
		ViewRecycler.recycle(getWindow().getDecorView());

		System.gc();
		super.onDestroy();
	}
	
	
	//대표동네 보여주기
	public void showPopularAreas(final int upAreaId, ArrayList<SubHpArea> areas) {
		if (popularLayout.getChildCount() > 0)
			popularLayout.removeAllViews();

		for (int i = 0; i < areas.size(); i++) {
			final SubHpArea subArea = areas.get(i);
			
			if (subArea.isPopularYn.equals("Y")) {
				TextView tv = new TextView(context);
				// Right padding of 20dp spaces the shortcuts apart in the horizontal layout.
				tv.setPadding(0, 0, DimensionUtil.dpToPx(context, 20, true), 0);
				tv.setTextSize(13);
				tv.setTextColor(getResources().getColor(R.color.gray, null));
				tv.setText(subArea.hpAreaTitle);
				tv.setTag(subArea);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent data = new Intent();

						data.putExtra(ActHotPlace.EXTRA_UP_HPAREA_ID, upAreaId);
						data.putExtra(ActHotPlace.KEY_HPAREA_ID, subArea.hpAreaId);
						data.putExtra(ActHotPlace.KEY_HPAREA_NAME, subArea.hpAreaTitle);
						data.putExtra(EXTRA_FROM_MAIN_KEY, false);

						setResult(RESULT_OK, data);
						finish();
					}
				});
					
				popularLayout.addView(tv);
			}
		
		}
	}

}
