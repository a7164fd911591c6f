/*
 * Screen for inviting friends through KakaoTalk. onCreate sets the layout and posts initViews to
 * run 50 ms later, and initViews sets the header, the highlighted title and the invite button's
 * listener. A tap on the invite button first checks that the Kakao app is installed. It then
 * fetches the invite text using the user's JWT and shares a Kakao feed with that text, the default
 * URL and the user's uid. Any failure along this chain shows a single failure toast.
 */
package com.mivedor.hotplace.ui.act;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.common.Constant;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTextView;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonStatus;

import app.util.ActivityUtil;
import app.util.AppUtils;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ActInviteFriends extends MyActivity implements View.OnClickListener {

	private MyApp app = null;
	public final String tag = "ActInviteFriends";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.invite_friends_activity);

		app = (MyApp) getApplication();
		if (!app.initialized)
			app.initComponents(this);

		// The views are wired 50 ms after onCreate, so the invite button has no click listener
		// until this runnable runs.
		Handler hd = new Handler();
		hd.postDelayed(new Runnable() {

			@Override
			public void run() {

				initViews();
			}
		}, 50);

	}

	public void initViews() {
		MyTopTitle titleComponent = (MyTopTitle) findViewById(R.id.header);
		titleComponent.setTitleName(getString(R.string.friend_invite));

		titleComponent.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		MyTextView text = (MyTextView) findViewById(R.id.tvTitle);
		text.setHighLight(getString(R.string.introduce_and_invite_your_friends_to_1), Color.rgb(242, 124, 9));

		findViewById(R.id.inviteKakao).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.inviteKakao) {
			// Without the Kakao app installed, only a toast is shown and no request is made.
			if (!ActivityUtil.isAppInstalled(this, HpShareActivity.KAKAO_PACKAGE)) {
				Toast.makeText(ActInviteFriends.this, getResources().getString(R.string.str_install_kakao_app), Toast.LENGTH_SHORT).show();
				return;
			}
			ActInviteFriends friends = this;
			// The client is built on the computation scheduler and the request runs on io. The
			// share or the failure toast runs on the main thread. Errors from building the
			// client, from the request or a missing kkoMsg reach showSendFailure.
			Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
					.subscribeOn(Schedulers.computation())
					.flatMap(api -> friends.requestInvite(api))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(object -> friends.sendKakaoInvite(object),
							e -> friends.showSendFailure(e));
		}
	}
	
	/**
	 * Builds the invite request with the current JWT and subscribes it on the io scheduler, so the
	 * network call leaves the computation thread used upstream. The throws clause matches RxJava's
	 * Function used by flatMap.
	 */
	private SingleSource<JsonObject> requestInvite(APIInterface api) throws Exception {
		return api.inviteFriendsKakao(app.getJwtToken())
				.subscribeOn(Schedulers.io());
	}

	/**
	 * The response must contain data.kkoMsg. If it is missing, the failure toast is shown and nothing
	 * is shared. The Gson object is re-parsed as org.json through its string form.
	 */
	private void sendKakaoInvite(JsonObject object) throws Exception {
		final JSONObject responseObj = new JSONObject(object.toString());

		String kakaoMessage;
		try {
			kakaoMessage = responseObj.getJSONObject("data").getString("kkoMsg");
		} catch (JSONException e) {
			showSendFailure(e);
			return;
		}
		// Extra share parameters: a fixed type value and the current user's uid.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", "userstory");
		params.put("uid", String.valueOf(SeeonStatus.getMyInfo(ActInviteFriends.this).getUid()));

		AppUtils.shareKakaoFeed(getApplicationContext(), 
				ActInviteFriends.this, Constant.getDefaultUrl(), 
				kakaoMessage, 
				params);
	}
	
	/**
	 * The throwable is ignored, so every error, whether from the network or from a missing kkoMsg,
	 * gives the same toast. The throws clause matches RxJava's Consumer signature.
	 */
	private void showSendFailure(Throwable throwable) throws Exception {
		Toast.makeText(ActInviteFriends.this, R.string.fail_send, Toast.LENGTH_SHORT)
				.show();
	}
}
