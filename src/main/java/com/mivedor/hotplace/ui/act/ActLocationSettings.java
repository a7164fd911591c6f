/*
 * Shows and edits the member's location-consent flag. onCreate sets up the views and loads the
 * member record; the check button's selected state then mirrors locationYn == "Y". The header's
 * save button sends "Y" or "N" through update_member, and a 200 response closes the screen after
 * 500 ms. Saving is blocked until a load has succeeded. Turning the option on without location
 * permission offers a shortcut to the app's system settings.
 */
package com.mivedor.hotplace.ui.act;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.common.Constant;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.ServerChooser;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.get_member.res_get_member;
import com.mivedor.hotplace.structure.json.function.update_memer.req_update_member;

import androidx.core.content.ContextCompat;

import retrofit2.HttpException;
import retrofit2.Response;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 위치정보 수집 및 이용 동의를 설정하는 기능을 작성할 클래스
 */
public class ActLocationSettings extends MyActivity {
	private MyApp app;
	private ProgressBar progressBar;
	private Button checkButton;
	/**
	 * Set only by applyMemberData when the response carries data. saveLocationSetting refuses to
	 * send while it is false.
	 */
	private boolean memberLoaded = false;
	/**
	 * Holds the load subscription. onDestroy clears it so that no load result arrives after the
	 * screen is gone.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btn_location_check :
					// Toggles the selection. The permission dialog is offered only when turning it
					// on.
					if (checkButton.isSelected()) {
						checkButton.setSelected(false);
					} else {
						checkButton.setSelected(true);
						if (!hasLocationPermission()) {
							showPermissionDialog();
						}
					}
					break;
					
				case R.id.btn_location_detail :
					Intent intent = new Intent(getApplicationContext(), ActWebView.class);
					intent.putExtra("from", "terms");
					int type = ServerChooser.TERMS4;
					// ServerChooser maps TERMS4 to the URL that ActWebView opens.
					intent.putExtra(Constant.INTENT_DATA_WEB_URL, ServerChooser.getServer(getApplicationContext()).getUrls(type));
					startActivity(intent);
					break;
					
				default :
					break;
			}
		}
	};

	// 에러 처리
	private void showError(Throwable e) {
		progressBar.setVisibility(View.GONE);
		try {
			// Assumes the error is an HttpException whose body is ResBase JSON. Any other Throwable or body
			// lands in the catch, which only hides the spinner.
			HttpException httpError = (HttpException) e;
			// Reads the error body text, which is then parsed as ResBase JSON.
			String errorStr = httpError.response().errorBody().string();
			ResBase result = new Gson().fromJson(errorStr, ResBase.class);
			httpError.code();
			// A toast appears only when the server supplied a message.
			if (result.message != null) {
				Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private boolean hasLocationPermission() {
		// Both fine and coarse location must be granted for this to return true.
		return ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}
	
	private void initViews() {
		MyTopTitle header = findViewById(R.id.header);
		header.setTitleName(getString(R.string.noti_location));
		header.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		header.setRightSaveBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveLocationSetting();
			}
		});
		
		progressBar = findViewById(R.id.pb_loading);
		checkButton = findViewById(R.id.btn_location_check);
		checkButton.setOnClickListener(clickListener);
		findViewById(R.id.btn_location_detail).setOnClickListener(clickListener);
	}
	
	/**
	 * The member is fetched with the JWT, the shared header value and the uid as text. The request
	 * is subscribed on the io scheduler.
	 */
	private SingleSource requestMember(int uid, APIInterface service)  throws Exception {
		return service.get_member(app.getJwtToken(), NetworkModule.getHeaderValue(getApplicationContext()), uid + "")
				.subscribeOn(Schedulers.io());
	}
	
	private SingleSource requestUpdateMember(req_update_member requestVO, APIInterface service)  throws Exception {
		return service.update_member(app.getJwtToken(), NetworkModule.getHeaderValue(getApplicationContext()),
						SeeonStatus.getMyInfo(getApplicationContext()).getMeInfo().uid + "", requestVO)
				.subscribeOn(Schedulers.io());
	}
	
	private void loadLocationSetting() {
		progressBar.setVisibility(View.VISIBLE);
		int uid = SeeonStatus.getMyInfo(getApplicationContext()).getUid();
		// The Retrofit service is created on a computation thread and the request runs on io.
		// Results return on the main thread, where the views are updated.
		disposables.add(Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap(service -> requestMember(uid, service))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> applyMemberData((res_get_member) result), error -> showError((Throwable) error)));
	}
	
	private void saveLocationSetting() {
		// Sends "Y" when the button is selected and "N" otherwise, whether or not location
		// permission is granted. If the current setting was never loaded, it is loaded again instead.
		if (!memberLoaded) {
			loadLocationSetting();
			return;
		}
		req_update_member requestVO = new req_update_member(checkButton.isSelected() ? "Y" : "N");
		// Uses the same threading as loadLocationSetting. On success onSaveResult decides whether
		// to close.
		Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
				.subscribeOn(Schedulers.computation())
				.flatMap(service -> requestUpdateMember(requestVO, service))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> onSaveResult((Response<Void>)result), error -> showError((Throwable) error));
	}
	
	private void showPermissionDialog() {
		// 권한이 없는 경우 설정 다이얼로그 보여줌
		if(!hasLocationPermission()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.alert_location_title);
			builder.setMessage(R.string.alert_location_msg);
			builder.setPositiveButton(R.string.settings2, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens this app's details page in system settings, where the user can grant
					// the permission.
					Intent appIntent=new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.parse("package:"+getPackageName()));
					appIntent.addCategory(Intent.CATEGORY_DEFAULT);
					appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(appIntent);
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.create().show();
		}
	}
	
	private void applyMemberData(res_get_member data) {
		progressBar.setVisibility(View.GONE);
		if (data != null && data.data != null) {
			String locationYn = data.data.locationYn;
			// Only exactly "Y" selects the button. Null, empty, "N" or any other value clears it.
			checkButton.setSelected(!TextUtils.isEmpty(locationYn) && locationYn.equals("Y"));
			memberLoaded = true;
		}
	}

	private void onSaveResult(Response<Void> result) {
		// Only status 200 closes the screen; any other code leaves it open for another try.
		if (result != null && result.code() == 200) {
			Handler h= new Handler();
			Runnable r = new Runnable() {
				@Override
				public void run() {
					finish();
				}
			};
			h.postDelayed(r, 500);
		}
	}
	
	// 생명주기 메서드
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_settings);

		app = (MyApp)getApplication();
		// Application components are initialised once, before any request uses app.
		if (!app.initialized){
			app.initComponents(getApplicationContext());
		}

		initViews();
		// Runs after initViews because the load uses progressBar, and its result sets checkButton.
		loadLocationSetting();
	}

	@Override
	public void onDestroy() {
		// Disposes pending load work before the activity is torn down.
		disposables.clear();
		super.onDestroy();
	}
}
