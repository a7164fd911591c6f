/*
 * Shows nearby stores from the server in a list, so the user can pick one to recommend, search by
 * keyword or go on without a listed place. buildContent, posted 100 ms after onCreate, assembles
 * the step header, search bar, list and footer, then loads the first page. Pages are requested
 * with the device's saved coordinates and the list view's ridx offset and rcnt count. The footer's
 * more row loads the next page once lastCnt reaches 20. A place of type P opens ActAddPlaceInfo,
 * the footer button opens ActShopElseInfo in jump mode and the search action opens
 * ActShopSearchResult; when any of them returns RESULT_OK, this screen also returns RESULT_OK and
 * closes.
 */
package com.mivedor.hotplace.ui.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.components.OnRequestDataListener;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.maps.SeeonLocationManager;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.services.PlaceInterface;
import com.mivedor.hotplace.services.TextsPlaceListView;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//@설명 : 소매장등록
public class ActShopRegist extends MyActivity implements TextView.OnEditorActionListener {

	/**
	 * Used for every child screen started here; onActivityResult also accepts request code 1.
	 */
	public static final int REQUEST_CODE = 0;

	private Context context = null;
	private MyApp app = null;
	private NetworkModule network = null;
	final int stateFlag = 1;
	/**
	 * Set when a refresh is requested and cleared after a successful result; tells onPlacesLoaded
	 * to clear the list before adding rows.
	 */
	private boolean isRefreshing = false;

	private TextsPlaceListView placeListView = null;
	private LinearLayout footerMoreLayout = null;
	private EditText keywordEdit = null;

	/**
	 * Ends the list's refresh indicator and logs the error; the rows already shown stay as they
	 * were.
	 */
	private void onLoadFailure(Throwable error) {
		placeListView.onRefreshComplete(isRefreshing);
		error.printStackTrace();
	}

	/**
	 * A refresh resets the offset to 0 so the first page is fetched; a more-load keeps the current
	 * ridx.
	 */
	private void loadPlaces(boolean isRefresh) {
		if (isRefresh) placeListView.ridx = 0;
		isRefreshing = isRefresh;

		Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap( (api) -> requestStoreList(api) )
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((object) -> {onPlacesLoaded(object);}
						, (error) -> {onLoadFailure(error);});
	}

	/**
	 * Sends the JWT, the device's saved latitude and longitude, an empty string, and the list's
	 * ridx and rcnt; the Single is subscribed on io.
	 */
	private SingleSource<JsonObject> requestStoreList(APIInterface api) throws Exception {
		return api.getStoreList(app.getJwtToken(), SeeonLocationManager.getLat(context), SeeonLocationManager.getLng(context), "", placeListView.ridx, placeListView.rcnt)
				.subscribeOn(Schedulers.io());
	}

	/**
	 * A null body is ignored without ending the refresh indicator. The Gson tree is turned into
	 * text and reparsed as org.json because ParsingNetData takes a JSONObject.
	 */
	private void onPlacesLoaded(JsonObject object) {
		if (object == null) return;

		try {
			// On a refresh the old rows are cleared before the new page is added; a more-load
			// appends to them.
			if (isRefreshing) placeListView.initArray();
			ArrayList<SeeonStructure.Place> places = null;
			JSONObject json = new JSONObject(object.toString());

			places = ParsingNetData.parsingPlaceListData(json);
			placeListView.addPlaceData(places);
			placeListView.CompleteReceiveData(null, false);
			placeListView.onRefreshComplete(isRefreshing);

			// The more row is shown only when lastCnt is at least 20: a page of 20 places may have
			// another after it, while 12 does not. Nothing in this class hides the row again.
			if (placeListView.lastCnt >= 20) footerMoreLayout.setVisibility(View.VISIBLE);

			isRefreshing = false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Type H shows a notice and goes no further. Type P opens the add-place screen with its id,
	 * name, phone, address, categories and category name. Any other type does nothing.
	 */
	public void onPlaceSelected(SeeonStructure.Place data) {
		if (data.type.equals("H")) {
			new AlertDialog.Builder(context)
			.setTitle(getString(R.string.notification))
			.setMessage(getString(R.string.recommend_no))
			.setCancelable(false)
			.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}else if (data.type.equals("P")) {
			Intent intent = new Intent(getApplicationContext(), ActAddPlaceInfo.class);
			intent.putExtra(ActAddPlaceInfo.EXTRA_COME_DEAL,ActAddPlaceInfo.EXTRA_COME_DEAL_REGI);
			intent.putExtra(ActAddPlaceInfo.EXTRA_INT_PID, data.pid);
			intent.putExtra(ActAddPlaceInfo.EXTRA_STRING_PNAME, data.pname);
			intent.putExtra(ActAddPlaceInfo.EXTRA_STRING_PHONE, data.phone);
			intent.putExtra(ActAddPlaceInfo.EXTRA_STRING_ADDR, data.addr);
			intent.putExtra(ActAddPlaceInfo.EXTRA_INT_BCATE, data.bcate);
			intent.putExtra(ActAddPlaceInfo.EXTRA_INT_MCATE, data.mcate);
			intent.putExtra(ActAddPlaceInfo.EXTRA_STRING_CATENM, data.cateNm);
			// The no-animation flag and overridePendingTransition(0, 0) make the switch happen
			// without a transition.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			overridePendingTransition(0, 0);
			startActivityForResult(intent, REQUEST_CODE);
			// RESULT_OK is set as soon as the child is started, so it stays this screen's result
			// however the screen is closed later.
			setResult(RESULT_OK);
		}
	}

	/**
	 * Stacks the step header, search bar and list in a vertical layout, adds it through
	 * MyAddContentView, then starts the first load. placeListView and footerMoreLayout are
	 * assigned only here, so list callbacks depend on this having run.
	 */
	public void buildContent() {
		MyTopTitle header = (MyTopTitle) findViewById(R.id.header);
		header.setTitleName(getString(R.string.food_recommend_title));
		header.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LinearLayout content = new LinearLayout(this);
		content.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		content.setOrientation(LinearLayout.VERTICAL);

		View step_info = View.inflate(this, R.layout.shop_regist_header, null);

		LinearLayout step1Layout = (LinearLayout) step_info.findViewById(R.id.tvStep01Layout);
		TextView step1Up = (TextView) step_info.findViewById(R.id.tvStep01Up);
		TextView step1Down = (TextView) step_info.findViewById(R.id.tvStep01Down);
		ImageView img_route = (ImageView) step_info.findViewById(R.id.img_route1);

		// Marks step 1 of the progress header as current.
		img_route.setImageResource(R.drawable.b_route_over);
		step1Layout.setSelected(true);
		step1Up.setSelected(true);
		step1Down.setSelected(true);

		View headerAutoSearch = View.inflate(this, R.layout.my_autosearch_bar, null);
		keywordEdit = (EditText)headerAutoSearch.findViewById(R.id.et_keyword);
		keywordEdit.setOnEditorActionListener(this);

		View placeListFooter = View.inflate(context, R.layout.place_footer_more_n_add_place, null);
		LinearLayout lay_shop_regist = (LinearLayout)placeListFooter.findViewById(R.id.lay_shop_regist);
		lay_shop_regist.setVisibility(View.VISIBLE);
		Button pwInputBtn = (Button) placeListFooter.findViewById(R.id.btn_shop_regist);
		pwInputBtn.setText(getResources().getString(R.string.shop_jump));
		pwInputBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActShopElseInfo.class);
				// Jump mode sends an empty place id and name.
				intent.putExtra(ActShopElseInfo.EXTRA_PLACE_ID, "");
				intent.putExtra(ActShopElseInfo.EXTRA_PNAME, "");
				intent.putExtra(ActShopElseInfo.EXTRA_JUMP, true);
				startActivityForResult(intent, REQUEST_CODE);
				setResult(RESULT_OK);
			}
		});

		// The more row loads the next page only while lastCnt is at least 20; otherwise it just
		// ends the refresh indicator.
		footerMoreLayout = (LinearLayout)placeListFooter.findViewById(R.id.moreLayout);
		footerMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (placeListView.lastCnt >= 20) {
					loadPlaces(false);
				} else {
					placeListView.onRefreshComplete(isRefreshing);
				}
			}
		});

		placeListView = new TextsPlaceListView(context, app);
		placeListView.setDivider(null);
		// Pull-to-refresh reloads from the first page; onMore is left empty, and paging is done by
		// the footer row instead.
		placeListView.setOnRefreshListener(new OnRequestDataListener() {
			@Override
			public void onRefresh() {
				loadPlaces(true);
			}

			@Override
			public void onMore() {
			}
		});

		placeListView.setOnClickPlace(new PlaceInterface() {
			@Override
			public void onClick(SeeonStructure.Place placeData) {
				if (placeData != null) {
					onPlaceSelected(placeData);
				}
			}
		});

		placeListView.setMoreDataMode(false);
		placeListView.addFooterView(placeListFooter);
		content.addView(step_info);
		content.addView(headerAutoSearch);
		content.addView(placeListView);

		MyAddContentView(content);

		loadPlaces(true);
	}

	/**
	 * Any child result of RESULT_OK with request code 0 or 1 closes this screen with RESULT_OK
	 * too, passing completion back along the chain of screens.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK ) {
			if(requestCode == REQUEST_CODE || requestCode == 1) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_case);
		context = this;
		app = (MyApp) getApplication();

		if(!app.initialized) {
			app.initComponents(context);
		}

		// buildContent runs 100 ms later on the main thread, after the content view has been set.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				buildContent();
			}
		}, 100);
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Only the search action is handled; the trimmed keyword, possibly empty, goes to the
		// search-result screen.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			String keyword = keywordEdit.getText().toString().trim();
			Intent intent = new Intent(context, ActShopSearchResult.class);
			intent.putExtra(ActShopSearchResult.KEY_KEYWORD, keyword);
			startActivityForResult(intent, REQUEST_CODE);
		}
		 // Returning false reports the action as not consumed, so the editor's default handling
		 // still runs.
		 return false;
	}
}
