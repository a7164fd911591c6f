/*
 * Shows the server's place search results for a keyword passed in the launching intent, in a
 * pull-to-refresh list whose footer offers a load-more row and a button that jumps to a shop entry
 * screen. onCreate reads the keyword and posts initViews, which builds the header, title row,
 * footer and list and then calls initData for the first page. initData fetches a page and hands it
 * to onDataReceived or onLoadFailed on the main thread. The shared refreshing flag tells
 * onDataReceived whether to clear the list before appending. Returning from any screen launched
 * with REQUEST_CODE finishes this one with RESULT_OK.
 */
package com.mivedor.hotplace.ui.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTextView;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.components.OnRequestDataListener;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.maps.SeeonLocationManager;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.services.PlaceInterface;
import com.mivedor.hotplace.services.TextsPlaceListView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActShopSearchResult extends MyActivity {

	/**
	 * Assigned to this activity in onCreate and used wherever a Context is needed, including in
	 * the anonymous listeners.
	 */
	public Context context = null;
	private MyApp app = null;
	public TextsPlaceListView resultList;
	private  MyTextView titleView;
	public LinearLayout moreLayout;
	private String keyword;
	public static final String KEY_KEYWORD = "EXTRA_KEY_KEYWORD";
	/**
	 * Every screen launched from here uses this code, so onActivityResult closes this screen after
	 * any of them returns.
	 */
	public static final int REQUEST_CODE = 2;

	private NetworkModule networkModule;
	/**
	 * Set by initData before each request and cleared only after a response parses; it decides
	 * whether the list is reset before rows are appended.
	 */
	private boolean refreshing = false;

	/**
	 * Stops the list's refresh indicator and keeps the rows already shown.
	 */
	private void onLoadFailed(Throwable e) {
		resultList.onRefreshComplete(refreshing);
		e.printStackTrace();
	}

	private void onDataReceived(JsonObject response) {
		if (response == null) return;

		try {
			// The old rows are dropped only after a new response arrives, so a failed refresh
			// keeps the previous results on screen.
			if (refreshing) {
				resultList.initArray();
			}

			// The Gson object is re-serialized and parsed as an org.json JSONObject because the
			// ParsingNetData helpers take that type.
			JSONObject jo = new JSONObject(response.toString());
			ArrayList<SeeonStructure.Place> datas = ParsingNetData.parsingPlaceListData(jo);
			JSONObject inner = ParsingNetData.getObject(jo, "data");
			// cnt is read from the "data" object and appended to the title; for keyword cafe and
			// cnt 42 the formatted string for 'cafe' is followed by " (42)".
			int cnt = ParsingNetData.getInt(inner, "cnt");
			titleView.setText(getResources().getString(R.string.tmp_search_result, "'"+keyword+"'") + " ("+cnt+")");
			// The highlight string is built the same way as the quoted keyword inside the title,
			// so it matches that text.
			titleView.setHighLight("'"+keyword+"'");
			resultList.addPlaceData(datas);
			resultList.CompleteReceiveData(null, false);
			resultList.onRefreshComplete(refreshing);

			// a full page means more results may follow
			if(resultList.lastCnt >= 20) {
				// 20 is the same full-page threshold that the footer's click handler in initViews
				// checks before requesting another page.
				moreLayout.setVisibility(View.VISIBLE);
			}
			// Reset only on success, so a later load-more call appends instead of clearing.
			refreshing = false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A refresh first resets the list's paging index. The request sends the token, the device
	 * latitude and longitude, the keyword and the list's ridx and rcnt. The client is built on the
	 * computation scheduler, the call runs on io, and the results come back on the main thread.
	 */
	private void initData(boolean isRefreshing, boolean progress) {
		if (isRefreshing) resultList.initRidx();
		refreshing = isRefreshing;
		Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class)).flatMap((api) -> {
			return api.getStoreList(app.getJwtToken(),
					SeeonLocationManager.getLat(context),
					SeeonLocationManager.getLng(context),
					keyword,
					resultList.ridx,
					resultList.rcnt).subscribeOn(Schedulers.io());
		}).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe((response) -> {
			onDataReceived(response);
		}, (err) -> {
			onLoadFailed(err);
		});
	}

	/**
	 * Type "H" shows only a notice dialog. Type "P" opens ActAddPlaceInfo in registration mode,
	 * filled with the place's fields. Any other type opens ActShopElseInfo with the pid passed as
	 * a string.
	 */
	public void onPlaceClicked(SeeonStructure.Place place) {
		if(place.type.equals("H")) {
			new AlertDialog.Builder(context).setTitle(getString(R.string.notification)).setMessage(getString(R.string.recommend_no)).setCancelable(false).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		} else {
			Intent i = null;
			if(place.type.equals("P")) {
				i = new Intent(context, ActAddPlaceInfo.class);
				i.putExtra(ActAddPlaceInfo.EXTRA_COME_DEAL, ActAddPlaceInfo.EXTRA_COME_DEAL_REGI);
				i.putExtra(ActAddPlaceInfo.EXTRA_INT_PID, place.pid);
				i.putExtra(ActAddPlaceInfo.EXTRA_STRING_PNAME, place.pname);
				i.putExtra(ActAddPlaceInfo.EXTRA_STRING_PHONE, place.phone);
				i.putExtra(ActAddPlaceInfo.EXTRA_STRING_ADDR, place.addr);
				i.putExtra(ActAddPlaceInfo.EXTRA_INT_BCATE, place.bcate);
				i.putExtra(ActAddPlaceInfo.EXTRA_INT_MCATE, place.mcate);
				i.putExtra(ActAddPlaceInfo.EXTRA_STRING_CATENM, place.cateNm);

				// The flag and overridePendingTransition(0, 0) together suppress the transition
				// animation.
				i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				overridePendingTransition(0, 0);
			} else {
				i = new Intent(context, ActShopElseInfo.class);
				i.putExtra(ActShopElseInfo.EXTRA_PLACE_ID, place.pid+"");
				i.putExtra(ActShopElseInfo.EXTRA_PNAME, place.pname);
			}
			startActivityForResult(i, REQUEST_CODE);
		}
	}

	/**
	 * Must run after onCreate has set the keyword, because the title uses it. resultList must
	 * exist before initData runs, because initData reads its paging fields.
	 */
	public void initViews() {
		MyTopTitle topTitle = ((MyTopTitle)this.findViewById(R.id.header));
		topTitle.setTitleName(getString(R.string.search_results));
		topTitle.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ActShopSearchResult.this.finish();
			}
		});

		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);

		View list_top_title = View.inflate(context, R.layout.my_list_top_title, null);
		titleView = (MyTextView)list_top_title.findViewById(R.id.tvTitle);
		// This first title has no count; onDataReceived replaces it once data arrives.
		titleView.setText(getResources().getString(R.string.tmp_search_result, "'"+keyword+"'"));
		titleView.setHighLight("'"+keyword+"'");


		View footer = View.inflate(context, R.layout.place_footer_more_n_add_place, null);
		LinearLayout lay_shop_regist = (LinearLayout)footer.findViewById(R.id.lay_shop_regist);
		lay_shop_regist.setVisibility(View.VISIBLE);
		Button btn_shop_regist = (Button)footer.findViewById(R.id.btn_shop_regist);
		btn_shop_regist.setText(getResources().getString(R.string.shop_jump));
		btn_shop_regist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the shop screen with an empty id and name and the jump flag set. setResult
				// marks this screen's own result as OK for its caller.
				Intent i = new Intent(context, ActShopElseInfo.class);
				i.putExtra(ActShopElseInfo.EXTRA_PLACE_ID, "");
				i.putExtra(ActShopElseInfo.EXTRA_PNAME, "");
				i.putExtra(ActShopElseInfo.EXTRA_JUMP, true);
				startActivityForResult(i, REQUEST_CODE);
				setResult(RESULT_OK);
			}
		});

		moreLayout = (LinearLayout)footer.findViewById(R.id.moreLayout);
		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Another page is requested without clearing only when the last page was full;
				// otherwise only the indicator is stopped.
				if(resultList.lastCnt >= 20) {
					initData(false, false);
				} else {
					resultList.onRefreshComplete(refreshing);
				}
			}
		});


		resultList = new TextsPlaceListView(context, app);
		resultList.setOnRefreshListener(new OnRequestDataListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh reloads from the first page. onMore is empty because paging is
				// driven by the footer row instead.
				initData(true, false);
			}

			@Override
			public void onMore() {
			}
		});
		resultList.setOnClickPlace(new PlaceInterface() {
			@Override
			public void onClick(SeeonStructure.Place place) {
				if(place != null) {
					onPlaceClicked(place);
				}
			}
		});

		resultList.setVerticalScrollBarEnabled(false);
		resultList.setDivider(null);

		resultList.setMoreDataMode(false);
		resultList.addFooterView(footer);
		// The first load counts as a refresh, so paging starts from the beginning.
		initData(true, true);

		layout.addView(list_top_title);
		layout.addView(resultList);
		MyAddContentView(layout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			this.setResult(RESULT_OK);
			finish();
		}
		if (requestCode == REQUEST_CODE) {
			this.setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_case);


		context = this;
		app = (MyApp) getApplication();
		if(!app.initialized)
			app.initComponents(context);

		keyword = getIntent().getStringExtra(KEY_KEYWORD);


		// initViews runs 100 ms later on the main looper, after onCreate has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initViews();
			}
		}, 100);
	}

}
