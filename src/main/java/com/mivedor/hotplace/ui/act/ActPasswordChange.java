/*
 * Collects the current password and a new one entered twice, checks length and match locally, and
 * sends a change request for the uid taken from the intent or, failing that, from the stored
 * member info. Requests run through RxJava: the Retrofit service is built on a computation thread,
 * the call itself runs on io, and results arrive on the main thread. After a successful change the
 * screen simply closes, unless the intent marked the password as expired. In that case
 * reloadMemberInfo stores the credentials passed in the intent, fetches the member, saves it,
 * resets the push-joined flag and restarts push registration before closing.
 */
package com.mivedor.hotplace.ui.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.services.SeeonPushProvider;
import com.mivedor.hotplace.services.SeeonPushRegistService;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.change_pw.req_changePw;
import com.mivedor.hotplace.structure.json.function.get_member.res_get_member;

import retrofit2.Response;
import retrofit2.HttpException;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;


/**
 * 비밀번호 변경 화면. 비밀번호가 만료된 경우 변경 후 회원 정보를 다시 불러온다.
 */
public class ActPasswordChange extends Activity {
	
	/**
	 * Intent extra keys read in onCreate; the net key, nickname and the two token extras are
	 * written into stored data only by reloadMemberInfo.
	 */
	public static String USER_ID_KEY="KEY_USER_ID";
	public static String NET_KEY_EXTRA="KEY_KEY";
	public static String NICKNAME_EXTRA="KEY_NICKNAME";
	public static String SIKSIN_OAUTH_EXTRA="KEY_SIKSINOAUTH";
	public static String SEEON_AUTH_KEY_EXTRA="KEY_SEEONAUTHKEY";
	public static String IS_PASSWORD_EXPIRED_EXTRA="KEY_IS_PASSWORD_EXPIRED";
	public static String CURRENT_PASSWORD_EXTRA="KEY_CURRENT_PASSWORD";
	
	private Context context=null;
	private MyApp app=null;
	private NetworkModule networkModule=null;
	private String newPassword=null;
	private String newPasswordRe=null;
	private MyTopTitle topTitle=null;
	private EditText nowPasswordEdit=null,newPasswordEdit=null,newPasswordReEdit=null;
	private boolean passwordExpired=false;
	/**
	 * -1 means no uid was passed; onCreate then replaces it with the stored member uid.
	 */
	private int uid=-1;
	private String netKey=null,nickname=null,jwtToken=null;
	private String seeonAuthKey=null;
	
	/**
	 * Expects an HttpException. Any other error, or an unreadable body, is only printed and
	 * the screen stays open. On an HTTP error it shows the server message if there is one, then
	 * restarts push registration and closes.
	 */
	private void onMemberError(Throwable e) {
		try{
			HttpException err=((HttpException)e);
			String r = err.response().errorBody().string();
			Gson gson = new Gson();
			ResBase base = gson.fromJson(r, ResBase.class);
			err.code();
			if(base.message != null)
				Toast.makeText(this, base.message, Toast.LENGTH_SHORT).show();
			// Clears the joined flag before starting SeeonPushRegistService, the same step
			// onMemberLoaded takes when the fetch succeeds.
			context.getSharedPreferences(SeeonPushProvider.TAG, Context.MODE_PRIVATE)
			.edit().putBoolean(SeeonPushProvider.EXTRA_KEY_JOINED, false).commit();
			Intent intent=new Intent(context,SeeonPushRegistService.class);
			context.startService(intent);
			finish();
		}catch(Exception e1){
			e1.printStackTrace();
		}
	}
	
	/**
	 * Writes only the values that arrived in the intent, so absent extras keep their stored
	 * values; uid is written only when positive, so the default -1 never overwrites it.
	 */
	private void reloadMemberInfo(){
		if (uid > 0) {
			SeeonStatus.getMyInfo(this).setUid(uid);
		}
		if (netKey != null) {
			SeeonStatus.getMyInfo(this).setNetKey(netKey);
		}
		if (nickname != null) {
			SeeonStatus.getMyInfo(this).setNickName(nickname);
		}
		if (jwtToken != null) {
			app.prefCtrl.setSpJwtToken(jwtToken);
		}
		if (seeonAuthKey != null) {
			app.prefCtrl.setSpSeeonAuthkey(seeonAuthKey);
		}
		
		// The Single builds the client on a computation thread, flatMaps into the member request
		// on io, and delivers to onMemberLoaded or onMemberError on the main thread.
		Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
		.subscribeOn(Schedulers.computation())
		.flatMap(this::fetchMember)
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(this::onMemberLoaded, this::onMemberError);
	}
	
	/**
	 * A non-HTTP error, or an unreadable or unparsable body, falls to the catch and shows the
	 * generic failure text instead of the server message.
	 */
	private void onChangePasswordError(Throwable e){
		try {
			String r = ((HttpException) e).response().errorBody().string();
			Gson gson = new Gson();
			ResBase base = gson.fromJson(r, ResBase.class);
			Toast.makeText(context, base.message, Toast.LENGTH_SHORT).show();
		} catch (Exception e1) {
			e1.printStackTrace();
			Toast.makeText(context, R.string.change_password_nok, Toast.LENGTH_LONG).show();
		}
	}
	
	private void onChangePasswordResponse(Response<String> response){
		// Only HTTP 200 counts as success. Any other code shows the message from the error body,
		// or the generic failure text if the body cannot be read or parsed.
		if(response.code() == 200){
			Toast.makeText(context, R.string.change_password_ok, Toast.LENGTH_SHORT).show();
			// In the expired case finish happens only in the reload callbacks, so the screen stays
			// open while member info is fetched.
			if(passwordExpired){
				reloadMemberInfo();
			}else{
				finish();
			}
		}else{
			try {
				String r = response.errorBody().string();
				Gson gson = new Gson();
				ResBase base = gson.fromJson(r, ResBase.class);
				Toast.makeText(context, base.message, Toast.LENGTH_SHORT).show();
			} catch (Exception e1) {
				e1.printStackTrace();
				Toast.makeText(context, R.string.change_password_nok, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private SingleSource<res_get_member> fetchMember(APIInterface api) throws Exception{
		// The uid is sent as its decimal string, and the token is the app's current JWT, whereas
		// the change request asks for the token belonging to this uid.
		return api.get_member(app.getJwtToken(), NetworkModule.getHeaderValue(this), ""+uid)
				.subscribeOn(Schedulers.io());
	}
	
	private SingleSource<Response<String>> requestChangePassword(req_changePw request, APIInterface api) throws Exception{
		return api.change_pw(app.getJwtTokenForUid(uid), NetworkModule.getHeaderValue(context), String.valueOf(uid), request)
				.subscribeOn(Schedulers.io());
	}
	
	private void onMemberLoaded(res_get_member response){
		// A null response or null data saves nothing and leaves the screen open.
		if(response == null)return;
		if(response.data == null)return;
		
		
		app.saveMemberInfo(this, response);
		
		context.getSharedPreferences(
				SeeonPushProvider.TAG, Context.MODE_PRIVATE)
				.edit().putBoolean(SeeonPushProvider.EXTRA_KEY_JOINED, false).commit();
		Intent intent = new Intent(context, SeeonPushRegistService.class);
		context.startService(intent);
		finish();
	}
	
	/**
	 * Must run after setContentView because it looks up the header and the three fields; a null or
	 * empty currentPassword leaves the current-password field for the user to fill.
	 */
	public void initView(String currentPassword){
		
		topTitle=(MyTopTitle)findViewById(R.id.header);
		topTitle.setTitleName(getResources().getString(R.string.change_password));
		topTitle.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActPasswordChange.this.finish();
			}
		});		
        topTitle.setRightSaveBtn(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
		nowPasswordEdit=(EditText)findViewById(R.id.et_nowpassword);
		newPasswordEdit=(EditText)findViewById(R.id.et_newpassword);
		newPasswordReEdit=(EditText)findViewById(R.id.et_newpassword_re);
		
		if(currentPassword != null){
			if(currentPassword.length() > 0)nowPasswordEdit.setText(currentPassword);
		}
	}
	
	public void changePassword(){
		
		newPassword=newPasswordEdit.getText().toString();
		newPasswordRe=newPasswordReEdit.getText().toString();
	
		// Only the new password's length is checked, so a 7-character entry is rejected with
		// change_password_error before the match test; the re-entry must equal it anyway.
		if(newPasswordEdit.getText().length() < 8){
			Toast.makeText(context, R.string.change_password_error, Toast.LENGTH_SHORT).show();	
			return;
		}
		
		// Exact, case-sensitive comparison with no trimming, so "abcdefgh " and "abcdefgh" count
		// as different and show change_password_error2.
		if(newPasswordRe.equals(newPassword)){
			// The request carries the current-password field text as typed and the confirmed new
			// password.
			req_changePw req = new req_changePw(nowPasswordEdit.getText().toString(), newPasswordRe);
			Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
			.subscribeOn(Schedulers.computation())
			.flatMap(api -> requestChangePassword(req, api))
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(this::onChangePasswordResponse, this::onChangePasswordError);
		}else{
			Toast.makeText(context, R.string.change_password_error2, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		app = (MyApp)getApplication();
		if(!app.initialized) app.initComponents(context);
		passwordExpired = getIntent().getBooleanExtra(IS_PASSWORD_EXPIRED_EXTRA, false);
		uid = getIntent().getIntExtra(USER_ID_KEY, -1);
		// Falls back to the stored member uid when the extra is missing.
		if(uid == -1)uid = SeeonStatus.getMyInfo(context).getUid();
		
		netKey = getIntent().getStringExtra(NET_KEY_EXTRA);
		nickname = getIntent().getStringExtra(NICKNAME_EXTRA);
		jwtToken = getIntent().getStringExtra(SIKSIN_OAUTH_EXTRA);
		seeonAuthKey = getIntent().getStringExtra(SEEON_AUTH_KEY_EXTRA);
		
		setContentView(R.layout.password_change);
		initView(getIntent().getStringExtra(CURRENT_PASSWORD_EXTRA));
		
	}

}
