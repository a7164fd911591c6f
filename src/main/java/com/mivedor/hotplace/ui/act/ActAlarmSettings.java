/*
 * Lets the user switch four push categories on and off and keeps each switch in step with the
 * server. onCreate builds the views, and loadPushInfo fetches the stored settings, keyed by user
 * id when logged in or by the stored push registration id otherwise. checkListener is attached to
 * the switches only after that load ends, whether it succeeds or fails, so setting their initial
 * state sends no saves. Each later toggle goes through checkListener to savePushInfo with a kind
 * code (5 like, 3 reply, 26 best, 27 event) and "Y" or "N". Turning best or event off first asks
 * for confirmation.
 */
package com.mivedor.hotplace.ui.act;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.services.SeeonPushProvider;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.push.req_push;

import app.util.ConfirmDialog;
import retrofit2.HttpException;
import retrofit2.Response;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ActAlarmSettings extends MyActivity{
	private Switch likeSwitch;
	private Switch replySwitch;
	private Switch bestSwitch;
	private Switch eventSwitch;
	private ProgressBar progressBar;
	private MyApp app;

	/**
	 * A load failure still attaches checkListener, so the switches become live with their layout
	 * defaults. The body is read by casting to HttpException; any other throwable fails the cast
	 * and lands in the catch, so only a server-supplied message is ever shown.
	 */
	private void onLoadError(Throwable throwable) {
		progressBar.setVisibility(View.GONE);
		likeSwitch.setOnCheckedChangeListener(checkListener);
		replySwitch.setOnCheckedChangeListener(checkListener);
		bestSwitch.setOnCheckedChangeListener(checkListener);					
		eventSwitch.setOnCheckedChangeListener(checkListener);
		
		try {
			// 오류 메시지 표시
			String errBody = ((HttpException)throwable).response().errorBody().string();
			ResBase res = new Gson().fromJson(errBody, ResBase.class);
			int statusCode = ((HttpException)throwable).code();
			if(res.message != null) Toast.makeText(getApplicationContext(), res.message, Toast.LENGTH_SHORT).show();
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Save failure hides the progress bar. For an HTTP 400 it shows the raw error body and then
	 * the parsed message; non-HTTP errors fail the cast and show nothing here, and the caller in
	 * savePushInfo reverts the switch.
	 */
	private void onSaveError(Throwable throwable) {
		progressBar.setVisibility(View.GONE);
		try {
			// 오류 메시지 표시
			String errBody = ((HttpException)throwable).response().errorBody().string();
			ResBase res = new Gson().fromJson(errBody, ResBase.class);
			int statusCode = ((HttpException)throwable).code();
			if(statusCode == 400) Toast.makeText(getApplicationContext(), errBody, Toast.LENGTH_SHORT).show();
			if(res.message != null) Toast.makeText(getApplicationContext(), res.message, Toast.LENGTH_SHORT).show();
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	private void initViews(){
		
		// 타이틀
		MyTopTitle topTitle = (MyTopTitle) findViewById(R.id.header);
		topTitle.setTitleName(getString(R.string.noti_settings));
		topTitle.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		progressBar = (ProgressBar)findViewById(R.id.pb_loading);
		
		likeSwitch = (Switch)findViewById(R.id.switchLike);
		replySwitch = (Switch)findViewById(R.id.switchReply);
		bestSwitch = (Switch)findViewById(R.id.switchBest);		
		eventSwitch = (Switch)findViewById(R.id.switchEvent);
		
		// 로그인할 경우만 좋아요/답글 알림 설정 가능하게 함
		if(!SeeonStatus.getMyInfo(getApplicationContext()).isLogin()){
			// Like and reply settings are per account, so their rows and dividers are hidden for
			// logged-out users; the switches still exist and still receive the loaded values.
			findViewById(R.id.vLikeAlarm).setVisibility(View.GONE);
			findViewById(R.id.vLikeUnder).setVisibility(View.GONE);
			findViewById(R.id.vReplyAlarm).setVisibility(View.GONE);
			findViewById(R.id.vReplyUnder).setVisibility(View.GONE);
		}
		
		//로드값 병경으로 활성화 저리
		loadPushInfo();

	}
	
	// DB에서 푸시 설정값 읽어오기
	public void loadPushInfo(){
		progressBar.setVisibility(View.VISIBLE);

		String uId;
		String registerId;
		// A logged-in request sends the uid with an empty registration id. A logged-out request
		// sends an empty uid and the registration id from the push provider's preferences, which
		// is null if none was stored.
		if (SeeonStatus.getMyInfo(getApplicationContext()).isLogin()) {
			uId = SeeonStatus.getMyInfo(getApplicationContext()).getUid() + "";
			registerId = "";
		}else{
			uId = "";
			SharedPreferences prefs = getSharedPreferences(SeeonPushProvider.TAG, Context.MODE_PRIVATE);
			registerId = prefs.getString(SeeonPushProvider.EXTRA_KEY_REGISTRAION_ID, null);
		}

		Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap((APIInterface t) -> requestPushInfo(uId, registerId, t))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onPushInfoLoaded, this::onLoadError);
	}

	private SingleSource<?> requestPushInfo(String uid, String registrationId, APIInterface api) throws Exception {
		return api.getPushInfo(
				app.getJwtToken(),
				NetworkModule.getHeaderValue(getApplicationContext()),
				uid,
				registrationId).subscribeOn(Schedulers.io());
	}

	/**
	 * The response arrives as an untyped object, so it is serialized back to JSON with Gson and
	 * then parsed by ParsingNetData. If parsing fails, this method sets no switch values and
	 * attaches no listener.
	 */
	private void onPushInfoLoaded(Object data) {

		progressBar.setVisibility(View.GONE);

		if(data !=null && !TextUtils.isEmpty(data.toString())) {
			try {
				Gson gson = new Gson();
				JSONObject jsonRes = new JSONObject(gson.toJson(data));
				SeeonStructure.PushInfo pushInfo = ParsingNetData.parsingPushInfo(jsonRes, "data");

				likeSwitch.setChecked(pushInfo.likeYn);
				replySwitch.setChecked(pushInfo.replyYn);
				bestSwitch.setChecked(pushInfo.magazineYn);
				eventSwitch.setChecked(pushInfo.etcAdYn);

				// Attached after setChecked so the loaded values are not saved straight back.
				likeSwitch.setOnCheckedChangeListener(checkListener);
				replySwitch.setOnCheckedChangeListener(checkListener);
				bestSwitch.setOnCheckedChangeListener(checkListener);					
				eventSwitch.setOnCheckedChangeListener(checkListener);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/** onCreate */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alarm_settings_activity);

		app = (MyApp) getApplication();
		if (!app.initialized) {
			app.initComponents(getApplicationContext());
		}

		initViews();
	}
	
	/** save PushInfo */
	public void savePushInfo(int pushKind, String yn){

		// Builds the same user-or-device key as loadPushInfo, with empty strings as defaults, and
		// posts this one category change as a req_push.
		progressBar.setVisibility(View.VISIBLE);

		String uId = "";
		String registerId = "";

		if(SeeonStatus.getMyInfo(getApplicationContext()).isLogin()){
			uId = SeeonStatus.getMyInfo(getApplicationContext()).getUid() +"";
		}else{
			SharedPreferences prefs = getSharedPreferences(SeeonPushProvider.TAG, Context.MODE_PRIVATE);
			registerId = prefs.getString(SeeonPushProvider.EXTRA_KEY_REGISTRAION_ID, null);
		}

		final req_push reqPush =new req_push(uId, registerId, pushKind, yn);

		Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap((APIInterface t) -> requestSavePushInfo(reqPush, t))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onPushInfoSaved, t -> {
					onSaveError(t);
					// Only non-HTTP failures, such as a request that never reached the server,
					// roll the switch back; an HTTP error response leaves it in its new position.
					if (!(t instanceof HttpException)) revertSwitch(pushKind, yn);
				});
	}

	/**
	 * Maps the kind code back to its switch, with any code other than 5, 3 or 26 meaning the event
	 * switch, and sets it to the opposite of the requested value; for example, a failed "Y" on
	 * kind 26 unchecks bestSwitch. The listener is removed around setChecked so the rollback sends
	 * no second save.
	 */
	private void revertSwitch(int pushKind, String yn) {
		Switch sw = pushKind == 5 ? likeSwitch : pushKind == 3 ? replySwitch : pushKind == 26 ? bestSwitch : eventSwitch;
		sw.setOnCheckedChangeListener(null);
		sw.setChecked(!"Y".equals(yn));
		sw.setOnCheckedChangeListener(checkListener);
	}

	private SingleSource<Response<Void>> requestSavePushInfo(req_push reqPush, APIInterface api) throws Exception {
		return api.savePushInfo(
				app.getJwtToken(),
				NetworkModule.getHeaderValue(getApplicationContext()), reqPush).
				subscribeOn(Schedulers.io());
	}

	/**
	 * Success only hides the progress bar; the status code is read, and the switch keeps its new
	 * state either way.
	 */
	private void onPushInfoSaved(Response<Void> response) {
		progressBar.setVisibility(View.GONE);
		if(response != null){
			response.code();

		}
	}

	/**
	 * The timestamp is formatted with the push_setting_time pattern on every change, but it is
	 * shown only in the agree and denial toasts for the best and event switches.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
			
			int pushType ;
			Date currentTime = new Date(System.currentTimeMillis());  
		    SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.push_setting_time));
		    final String strTime = dateFormat.format(currentTime);
			
			switch(buttonView.getId()){
			// Like and reply are saved immediately in either direction, with no toast or dialog.
			case R.id.switchLike:
				pushType = 5;
				savePushInfo(pushType, isChecked ? "Y" : "N");
				break;
			case R.id.switchReply:
				pushType = 3;
				savePushInfo(pushType, isChecked ? "Y" : "N");
				break;
			case R.id.switchBest:
				pushType = 26;
				
				// Turning on is saved at once with a timestamped consent toast; turning off waits
				// for the dialog's answer.
				if(isChecked){
					Toast.makeText(getApplicationContext(), strTime+"\n"+getString(R.string.push_agree), Toast.LENGTH_SHORT).show();
					savePushInfo(pushType, isChecked ? "Y" : "N");
				    return;
				}else{
					final ConfirmDialog confirm = new ConfirmDialog(ActAlarmSettings.this);
					
					confirm.setCancelListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							
							// Cancelling puts the switch back on with the listener detached, so no
							// save is sent and the server value stays as it was.
							bestSwitch.setOnCheckedChangeListener(null);
							buttonView.setChecked(true);
							confirm.dismiss();
							bestSwitch.setOnCheckedChangeListener(checkListener);
							return ;
						}
					});
					
					confirm.setConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Confirming saves "N", since isChecked is always false on this path.
							Toast.makeText(getApplicationContext(), strTime+"\n"+getString(R.string.push_denial), Toast.LENGTH_SHORT).show();
							savePushInfo(pushType, isChecked ? "Y" : "N");
							confirm.dismiss();
						}
					});
					confirm.show();
					// Both branches return, so this case never falls through into switchEvent.
					return ;
					
				}
			// Same agree-or-confirm flow as switchBest, for kind 27.
			case R.id.switchEvent:
				pushType = 27;
				if(isChecked){
					Toast.makeText(getApplicationContext(), strTime+"\n"+getString(R.string.push_agree), Toast.LENGTH_SHORT).show();
					savePushInfo(pushType, isChecked ? "Y" : "N");
				    return;
				}else{
					final ConfirmDialog confirm = new ConfirmDialog(ActAlarmSettings.this);
					
					confirm.setCancelListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							
							eventSwitch.setOnCheckedChangeListener(null);
							buttonView.setChecked(true);
							confirm.dismiss();
							eventSwitch.setOnCheckedChangeListener(checkListener);
							return ;
						}
					});
					
					confirm.setConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Toast.makeText(getApplicationContext(), strTime+"\n"+getString(R.string.push_denial), Toast.LENGTH_SHORT).show();
							savePushInfo(pushType, isChecked ? "Y" : "N");
							confirm.dismiss();
						}
					});
					confirm.show();
					return ;
					
				}
			// Any other view id is ignored.
			default:
				return;
			}
		}
	};
}
