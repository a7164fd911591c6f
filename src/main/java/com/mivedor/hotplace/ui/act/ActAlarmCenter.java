/*
 * Shows the user's alarm history as a pull-to-refresh list that loads pages of 20 from the server
 * and opens whatever a tapped alarm points to. onCreate defers initViews by 50 ms. initViews
 * builds the list and calls loadAlarms(true), whose Rx chain runs fetchAlarmList on an I/O thread
 * and hands the JSON to onAlarmListLoaded on the main thread. The fields alarms, totalCount,
 * lastPageSize and offset are shared paging state: initArray resets them, each loaded page appends
 * to and advances them, and AlarmAdapter reads them to size and draw rows. Tapping a row marks it
 * read through markAlarmRead, then routes by URL or by push type.
 */
package com.mivedor.hotplace.ui.act;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.services.SeeonMsgService;

import retrofit2.Response;
import app.util.ActivityUtil;
import util.EmptyViews;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 알림 목록 Activity
 *
 */
public class ActAlarmCenter extends MyActivity {
	
	private Context context = null;
	private MyApp app = null;
	/* 알림 목록 Adapter */
	private AlarmAdapter adapter = null;
	/**
	 * Backing rows for AlarmAdapter; each loaded page is appended here in load order, and row
	 * views index it by list position.
	 */
	private ArrayList<SeeonStructure.Alarm> alarms = null;
	/* 전체 항목 개수 */
	private int totalCount;
	/* 마지막 목록 개수 */
	private int lastPageSize;
	/* 요청 오프셋 */
	private int offset;
	/* 로딩 여부 */
	private boolean loading = false;
	/* 마지막 데이터 여부 */
	private boolean endReached = false;
	
	/* 알림 항목 목록 View */
	private PullToRefreshListView listView = null;

	/**
	 * Error path of the list request: ends the refresh spinner if the list exists and clears
	 * loading.
	 */
	private void logListError(Throwable throwable) {
		/* 로그 메시지만 만들고 출력하지 않는다. */
		new StringBuilder().append("알림 목록 오류 : ").append(throwable.getMessage());
		if (listView != null) listView.onRefreshComplete();
		loading = false;
	}

	private void logReadError(Throwable throwable) {
		new StringBuilder().append("읽음 처리 오류 : ").append(throwable.getMessage());
	}

	/**
	 * Requests one page of 20 alarms for the current user starting at offset, sending the JWT and
	 * the network header value; it is subscribed on the I/O scheduler so the request leaves the
	 * computation thread used to build the client.
	 */
	private SingleSource<JsonObject> fetchAlarmList(APIInterface api) throws Exception {
		return api.getAlarmList(
				app.getJwtToken(),
				NetworkModule.getHeaderValue(context),
				SeeonStatus.getMyInfo(context).getUid(),
				offset,
				20
		).subscribeOn(Schedulers.io());
	}

	/**
	 * Close-button handler; reports RESULT_OK with no data, unlike the TYPE_GET_SIKSIN path, which
	 * attaches the tapped alarm.
	 */
	private void closeActivity(View v) {
		setResult(RESULT_OK);
		finish();
	}
	
	/* 알림 항목 선택 이벤트 */
	private final View.OnClickListener itemClickListener = this::onAlarmClicked;

	/**
	 * getView sets each row view's id to its position, so v.getId() indexes alarms; the alarm's
	 * fields are copied into a PushData with numeric fields turned into strings, uid filling two
	 * slots and null in the fifth.
	 */
	private void onAlarmClicked(View v) {
		SeeonStructure.PushData pushData = new SeeonStructure.PushData(""+  alarms.get(v.getId()).type,"" +  alarms.get(v.getId()).tid ,"" +  alarms.get(v.getId()).pid, "" + alarms.get(v.getId()).uid, null , "" +  alarms.get(v.getId()).uid ,  alarms.get(v.getId()).url ,  alarms.get(v.getId()).contents , "" +  alarms.get(v.getId()).id , alarms.get(v.getId()).hpAreaId , alarms.get(v.getId()).hpAreaNm, alarms.get(v.getId()).imgUrl);
		// 읽음 처리
		if(!alarms.get(v.getId()).readYn && TextUtils.isDigitsOnly(pushData.alarmId)){
			// Only unread alarms with an all-digit id are sent to the server; the local flag is
			// set at once so the row redraws in the read color without waiting for the reply.
			this.markAlarmRead(Integer.parseInt(pushData.alarmId));
			alarms.get(v.getId()).readYn = true;
			adapter.notifyDataSetChanged();
		}
		
		if(pushData.url != null && !pushData.url.isEmpty() && !pushData.url.startsWith("param://")){
			Intent i = new Intent(ActAlarmCenter.this, ActWebView.class);
			// 제목
			i.putExtra(Constant.INTENT_DATA_TOP_TITLE, pushData.message);
			// URL
			i.putExtra(Constant.INTENT_DATA_WEB_URL, pushData.url);
			startActivity(i);
		}else
			switch(Integer.parseInt(pushData.type)){
			// These six types go to SeeonMsgService.moveActivityByPush; a type not listed in this
			// switch does nothing.
			case SeeonMsgService.TYPE_REPLY :
			case SeeonMsgService.TYPE_LIKE_REVIEW :
			case SeeonMsgService.TYPE_NOTIFYCATION :
			case SeeonMsgService.TYPE_LIKE :
			case SeeonMsgService.TYPE_COUPON_PLACE :
			case SeeonMsgService.TYPE_FS_REVIEW :
				SeeonMsgService.moveActivityByPush(ActAlarmCenter.this, pushData);
				break;
			// Closes the center and returns the PushData to the calling activity under the "data"
			// extra, leaving the handling to it.
			case SeeonMsgService.TYPE_GET_SIKSIN : {
				Intent mainActivity = new Intent();
				mainActivity.putExtra("data",pushData);
				setResult(RESULT_OK, mainActivity);
				finish();
			}
			break;
		}
		
	}

	private SingleSource<Response<Void>> requestReadAlarm(int alarmId, APIInterface api) throws Exception {
		return api.readAlarm(app.getJwtToken(), alarmId).subscribeOn(Schedulers.io());
	}

	/**
	 * Appends one parsed page and advances the paging state. For example, a first page of 20 rows
	 * gives lastPageSize 20, totalCount 20 and offset 20; a second page of 7 gives 7, 27 and 27,
	 * after which pull-up no longer requests. A null body is ignored, and a finished activity is
	 * left untouched.
	 */
	private void onAlarmListLoaded(JsonObject dat) {
		if (dat == null) {
			return;
		}
		try {
			if (ActivityUtil.isActivityFinished(ActAlarmCenter.this)) return;
			JSONObject jo = new JSONObject(dat.toString());
			ArrayList<SeeonStructure.Alarm> alarms = ParsingNetData.parsingAlarmListData(getResources(), jo, "data");
			ActAlarmCenter.this.alarms.addAll(alarms);
			/* 마지막 페이지 개수 갱신 */
			lastPageSize = alarms.size();
			/* 전체 개수 갱신 */
			totalCount += lastPageSize;
			/* offset 갱신 */
			offset = totalCount;
			/* 마지막 데이터 여부 처리 */
			endReached = totalCount <= 0;
			/* 리스트 갱신 */
			adapter.notifyDataSetChanged();
			/* 리스트 갱신 마무리 */
			listView.onRefreshComplete();
			loading = false;

			/** 현재 activity 에서는 알림 모두 지움 */
			((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		} catch (JSONException e) {
			// A parse failure still ends the refresh spinner so the list does not stay in the
			// refreshing state.
			new StringBuilder().append("알람 목록 실패 응답 : ").append(e.getMessage());
			if (listView != null) listView.onRefreshComplete();
			loading = false;
		}
	}

	private void onReadAlarmDone(Response<Void> response) {
		new StringBuilder().append("읽음 처리 완료 : ").append(response);
	}

	/**
	 * Replaces the list object rather than clearing it, and zeroes the count and the last page
	 * size so the next request starts at offset 0.
	 */
	public void initArray(){
		alarms = new ArrayList<>();
		totalCount = 0;
		lastPageSize = 0;

		resetOffset();
	}
	
	@Override
    public void onBackPressed() {
    	setResult(RESULT_OK);
    	finish();
		super.onBackPressed();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_case);
        
        context = this;
        // 앱 클레스
        app = (MyApp) getApplication();
        if(!app.initialized){
        	app.initComponents(context);
        }
        
        // View setup runs 50 ms after setContentView; initViews also triggers the first load.
        new Handler().postDelayed(this::initViews, 50);
    }
	
	/**
	 * With isReset true, the current rows are discarded and the request starts at offset 0; with
	 * false, the next page at the current offset is appended. The client is built on the
	 * computation scheduler, the request runs on I/O, and results arrive on the main thread
	 * because onAlarmListLoaded touches views.
	 */
	public void loadAlarms(boolean isReset){
		loading = isReset;
		
		if(isReset) initArray();
		
		try{
			Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
					.subscribeOn(Schedulers.computation())
					.flatMap(this::fetchAlarmList)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::onAlarmListLoaded, this::logListError);
		} catch (Exception e) {
			// Catches only exceptions thrown while building the chain; request failures go to
			// logListError instead.
			new StringBuilder().append("알림 목록 호출 실패 : ").append(e.getMessage());
		}
	}
	
	/**
	 * 목록 요청 offset 를 초기화 한다.
	 */
	public void resetOffset(){
		offset = 0;
	}

	public void initViews(){

		// 타이틀
		MyTopTitle topTitle = (MyTopTitle) findViewById(R.id.header);
		topTitle.setTitleName(getString(R.string.notification));
		topTitle.setRightSideBtn(R.drawable.btn_close, ActAlarmCenter.this::closeActivity);

		listView = new PullToRefreshListView(this);
		/* 당기기를 위,아래 모두 가능하도록 한다. */
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A last page of fewer than 20 rows means the server has no more, so pull-up only
				// clears the spinner after 500 ms instead of requesting.
				if(lastPageSize >= 20)
					loadAlarms(false);
				else
					new Handler().postDelayed(this::finishRefresh, 500);
			}
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				/* 첫 페이지를 요청한다. */
				loadAlarms(true);
			}
			private void finishRefresh() {
				if(listView != null)listView.onRefreshComplete();
			}
		});
		adapter = new AlarmAdapter();
		listView.setAdapter(adapter);
		
    	MyAddContentView(listView);
    	
    	loadAlarms(true);
	}

	/* 알림 목록 adapter */
	public class AlarmAdapter extends BaseAdapter {

		/* 전체 목록 개수 */
		public int getCount() {
			// When endReached is set, a single placeholder row replaces the list; otherwise the
			// count is totalCount, which matches the number of alarms appended since the last
			// reset.
			return endReached ? 1 : totalCount;
		}

		/* item */
		public Object getItem(int position) {
			// Rows are identified only by position; getView reads alarms directly.
			return position;
		}

		/* item id */
		public long getItemId(int position) {
			return position;
		}
		
		/* item view */
		public View getView(final int position, View convertView, ViewGroup parent) {
			/* 마지막 데이터인 경우 무네지 View를 출력하고 끝낸다. */
			if (endReached) {
				return EmptyViews.createEmptyView(ActAlarmCenter.this, getResources().getString(R.string.no_alarm_history));
			}
			
			// A fresh view is inflated for every row; convertView is not reused.
			View view = View.inflate(ActAlarmCenter.this, R.layout.simple_alarm, null);
			/* listener에서 this를 방지하기 위해 position을 id로 덮어 씌운다. */
			view.setId(position);
			/* 항목 선택 이벤트 설정 */
			view.setOnClickListener(itemClickListener);
			
			TextView tvContents = (TextView)view.findViewById(R.id.tv_contents);
			TextView tvMin = (TextView)view.findViewById(R.id.tv_min);
			/* 읽음/읽지 않음 표시 */
			view.setBackgroundColor(alarms.get(position).readYn ? 0xfff0f0f0 : 0xffe4f0f2);
			
			/* 내용 출력 */
			tvContents.setText(alarms.get(position).contents);
			/* 시간 분 출력 */
			tvMin.setText(alarms.get(position).writeDt);
			
			return view;
		}
	}
	
	/**
	 * Sends the read flag for one alarm. The success and error handlers only build log text, and
	 * the local read flag was already set by onAlarmClicked.
	 */
	public void markAlarmRead(int id){
		new StringBuilder().append("알림 읽음 처리 요청(").append(id).append(")");
		try{
			Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
					.subscribeOn(Schedulers.computation())
					.flatMap((APIInterface t) -> requestReadAlarm(id, t))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(this::onReadAlarmDone, this::logReadError);
		} catch (Exception e) {
			new StringBuilder().append("알림 목록 호출 실패 : ").append(e.getMessage());
		}
	}
	
	
}
