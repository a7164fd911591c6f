/*
 * Startup screen: it fetches the app-init config, checks the app state, and routes the user to
 * ActHotPlace. onCreate calls loadAppInit, whose result or error reaches the state check through
 * AppStateHelper; a normal state leads to handleIntent. handleIntent sends a link URI to
 * handleLinkUrl and push extras to goToHotPlace; otherwise it checks push registration and goes
 * through optional login and loadAppInfo to goToHotPlace. The isPush and pushData fields set in
 * handleIntent are read later by the loadAppInfo callbacks. prefsEditor is assigned only in
 * handleIntent, so handleNewIntent needs that to have run first.
 */
package com.mivedor.hotplace.ui.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.GetAppInfoTask;
import com.mivedor.hotplace.core.SeeonLoginTask;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.services.SeeonPushProvider;
import com.mivedor.hotplace.services.SeeonPushRegistService;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.appinit.AppInitData;
import com.mivedor.hotplace.structure.json.function.appinit.Labs;
import com.mivedor.hotplace.structure.json.function.appinit.VersionSubInfo;
import com.mivedor.hotplace.structure.json.function.appinit.res_appinit;

import retrofit2.HttpException;
import app.util.AppStateHelper;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class ActAppInit extends MyActivity {

	public static final String TAG = "ActAppInit";

	private MyApp app = null;
	private Context mContext = null;

	private AppInitData appInitData;

	private SharedPreferences prefs = null;
	private SharedPreferences.Editor prefsEditor = null;

	public static final int REQUEST_CODE_LOGIN = 1000;
	public static final int REQUEST_CODE_SECONDARY = 1001;

	private SeeonStructure.PushData pushData = null;

	/**
	 * Read back from saved state in onCreate; true means the activity is being recreated, and it
	 * then finishes at once instead of running init again.
	 */
	private boolean osKilled = false;

	/**
	 * Set from push extras in handleIntent and carried through to goToHotPlace by the loadAppInfo
	 * callbacks; false unless push extras arrived.
	 */
	private boolean isPush = false;
	/**
	 * True when the link's scheme equals R.string.data_scheme; handleLinkUrl forwards it under
	 * EXTRA_TPHONE_TYPE_KEY.
	 */
	private boolean isDataSchemeLink = false;

	private AlertDialog alertDialog = null;

	public static final String PREF_LOC_ALLOWED_KEY = "PREF_LOC_ALLOWED";
	public static final String PREF_LOC_ALLOW_POPUPED_KEY = "PREF_LOC_ALLOW_POPUPED";
	public static final String PREF_LOC_SYSCHECK_POPUPED_KEY = "PREF_LOC_SYSCHECK_POPUPED";
	public static final String PREF_TUTORIALED_KEY = "PREF_TUTORIALED";

	public static final String OS_KILLED_KEY = "KEY_OS_KILLED";

	public static final String PREF_NAVI_INAVI_KEY = "PREF_NAVI_INAVI";

	public static final String EXTRA_PUSH_DATA_KEY = "EXTRA_PUSH_DATA";
	public static final String EXTRA_MSG_DATA_KEY = "EXTRA_MSG_DATA";
	public static final String EXTRA_IS_PUSH_KEY = "EXTRA_IS_PUSH";

	public static final String EXTRA_IS_LINK_KEY = "EXTRA_IS_LINK";
	public static final String EXTRA_LINK_DATA_KEY = "EXTRA_LINK_DATA";
	public static final String EXTRA_NOTI_CNT_KEY = "EXTRA_NOTI_CNT";
	public static final String EXTRA_POP_LIST_KEY = "EXTRA_POP_LIST";

	public static final String EXTRA_TPHONE_TYPE_KEY = "EXTRA_TPHONE_TYPE";

	/**
	 * Any throwable other than an HttpException, or a body that is not ResBase JSON, throws inside
	 * the try and is only printed, so control falls through to the normal state check. Error code
	 * 53020 is handled as state 4 and stops here.
	 */
	private void handleError(Throwable throwable) {
		try {
			String message = ((HttpException) throwable).response().errorBody().string();
			Gson gson = new Gson();

			ResBase resBase = gson.fromJson(message, ResBase.class);

			if (resBase.errorCode == 53020) {
				AppStateHelper.handleAppState(this, 4);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Same state check as a received init, so a failed request does not skip it
		int appState = AppStateHelper.checkAppState(this);
		if (appState != -1) {
			AppStateHelper.handleAppState(this, appState);
		} else {
			handleIntent();
		}
	}

	/**
	 * The token, the V2 header and the client info go with the request, and subscribeOn(io) runs
	 * the network call off the computation thread that created the API.
	 */
	private SingleSource<res_appinit> requestAppInit(APIInterface api) throws Exception {
		return api.getAppInit(app.getJwtToken(), NetworkModule.getHeaderValueV2(mContext), AppStateHelper.getClientInfo(this)).subscribeOn(Schedulers.io());
	}

	private void onAppInitReceived(res_appinit data) {
		appInitData = data.data;

		Labs labs = data.data.labs;

		// Detectors must be set before checkAppState so the check uses the flags the server sent
		// in labs.
		AppStateHelper.setDetectors(labs.OSDetector , labs.debuggerDetector);
		int appState = AppStateHelper.checkAppState(this);

		// -1 means no abnormal state was detected
		if (appState != -1) {
			AppStateHelper.handleAppState(this, appState);
		} else {
			handleIntent();
		}
	}

	/**
	 * Starts SeeonPushRegistService only when the push provider's preferences lack the joined flag
	 * or hold false.
	 */
	public void checkPushJoin() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences pref = getSharedPreferences(
						SeeonPushProvider.TAG, 0);

				boolean joined = pref.getBoolean(SeeonPushProvider.EXTRA_KEY_JOINED, false);
				new StringBuilder().append("3 checkPushJoin : ").append(joined);

				if (!joined) {
					Intent callIntent = new Intent(ActAppInit.this, SeeonPushRegistService.class);
					startService(callIntent);
				}
			}
		});
	}

	public void loadAppInit(){
		try {
			ActAppInit activity = this;

			// The API is built on a computation thread and the request runs on io; results are
			// observed on the main thread so the callbacks can start activities. If building the
			// client throws, the error is only printed and nothing routes onward.
			Single.just(APIClient.getClient(app.getBaseUrl()).create(APIInterface.class))
					.subscribeOn(Schedulers.computation())
					.flatMap(api -> activity.requestAppInit(api))
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(data -> activity.onAppInitReceived(data), throwable -> activity.handleError(throwable));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks in order: a URI with a scheme wins, then push extras, then the login or app-info
	 * path.
	 */
	public void handleIntent() {
		prefs = getSharedPreferences("ActAppInit", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		Uri intentUri = getIntent().getData();
		Bundle bundle = getIntent().getExtras();

		if (intentUri != null) {
			String linkScheme = intentUri.getScheme();

			if (linkScheme != null) {
				if (linkScheme.equals(getResources().getString(R.string.data_scheme))) {
					isDataSchemeLink = true;
				}

				handleLinkUrl(getIntent().getDataString().substring(getIntent().getDataString().indexOf("://") + 3));
				return;
			}
		}

		// Both keys must be present; with only one, the default login or app-info path runs.
		if (bundle != null && bundle.containsKey(EXTRA_IS_PUSH_KEY) && bundle.containsKey(EXTRA_PUSH_DATA_KEY)) {
			isPush = bundle.getBoolean(EXTRA_IS_PUSH_KEY, false);
			pushData = bundle.getParcelable(EXTRA_PUSH_DATA_KEY);

			goToHotPlace(isPush, pushData, null, 0);
			return;
		}

		checkPushJoin();
		checkLoginOrAppInfo();
	}

	/**
	 * Both outcomes open ActHotPlace; on error there is no popup list and the count is 0.
	 */
	public void loadAppInfo() {
		GetAppInfoTask task = new GetAppInfoTask(mContext, app, true);

		task.setOnGetAppInfoListener(new GetAppInfoTask.OnGetAppInfo() {
			@Override
			public void onComplete(ArrayList<VersionSubInfo> infos, boolean showPop, int notiCount) {
				goToHotPlace(isPush, pushData, infos, notiCount);
			}

			@Override
			public void onError(Throwable e) {
				goToHotPlace(isPush, pushData, null, 0);
			}
		});

		task.execute();
	}

	public void handleNewIntent(Intent intent) {
		// Uses the editor created in handleIntent. Only URIs with a scheme are acted on; other new
		// intents just set the tutorial flag.
		prefsEditor.putBoolean(PREF_TUTORIALED_KEY, true).commit();

		Uri uri = intent.getData();

		if (uri != null) {
			String linkScheme = uri.getScheme();

			if (linkScheme != null) {
				if (linkScheme.equals(getResources().getString(R.string.data_scheme))) {
					isDataSchemeLink = true;
				}

				handleLinkUrl(intent.getDataString().substring(intent.getDataString().indexOf("://") + 3));
			}
		}
	}

	public void requestLogin() {
		// Success and error both continue to loadAppInfo, so a failed login still reaches the main
		// screen.
		SeeonLoginTask task = new SeeonLoginTask(this, new Bundle(), app);
		task.setOnCompleteListener(new NetworkModule.NetResultListener() {
			@Override
			public boolean onNetCancel() {
				return false;
			}

			@Override
			public boolean onNetError(int msgOld, int msgType, String msg) {
				loadAppInfo();
				return false;
			}

			@Override
			public boolean onNetReceive(int type, SeeonStructure.NetResult data, JSONObject result) {
				loadAppInfo();
				return false;
			}
		});

		task.requestApi();
	}

	public void checkLoginOrAppInfo() {
		// Login runs only when a stored email and password both exist and no net key has been
		// obtained yet.
		if (SeeonStatus.getMyInfo(this).getEmailPref() != null && SeeonStatus.getMyInfo(this).getPassPref() != null && TextUtils.isEmpty(SeeonStatus.getMyInfo(mContext).getNetKey())) {
			requestLogin();
		} else {
			loadAppInfo();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				finish();
			}
		} else {
			// A non-OK result from the login request retries the login-or-info check.
			if (requestCode == REQUEST_CODE_LOGIN) {
				checkLoginOrAppInfo();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		this.app = (MyApp) getApplication();
		this.mContext = this;

		if (!app.initialized) {
			app.initComponents(this);
		}

		if (savedInstanceState != null) {
			// Reads the bundle written by onSaveInstanceState under TAG.
			Bundle bundle = savedInstanceState.getParcelable(TAG);

			if (bundle != null) {
				osKilled = bundle.getBoolean(OS_KILLED_KEY);

				if (osKilled) {
					finish();
					return;
				}
			}
		}

		loadAppInit();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleNewIntent(intent);

		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Bundle bundle = new Bundle();
		// Always true, so any recreation from saved state makes onCreate finish rather than run
		// init again.
		bundle.putBoolean(OS_KILLED_KEY, true);

		outState.putParcelable(TAG, bundle);

		super.onSaveInstanceState(outState);
	}

	public void goToHotPlace(boolean isPush, SeeonStructure.PushData pushData, ArrayList<VersionSubInfo> popList, int notiCount) {
		Intent intHotPlace = new Intent(mContext, ActHotPlace.class);
		intHotPlace.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intHotPlace.putExtra(EXTRA_IS_PUSH_KEY, isPush);
		intHotPlace.putExtra(EXTRA_PUSH_DATA_KEY, pushData);
		// The popup list is sent under EXTRA_MSG_DATA_KEY.
		intHotPlace.putExtra(EXTRA_MSG_DATA_KEY, popList);
		intHotPlace.putExtra(EXTRA_NOTI_CNT_KEY, notiCount);

		startActivity(intHotPlace);
		finish();
	}

	/**
	 * Expects a link with its scheme removed. Links containing "linksite" are mapped to app_type
	 * values or a web URL; any other link is read as a query string whose key/value pairs go into
	 * the bundle.
	 */
	public void handleLinkUrl(String link) {
		Bundle bundle = new Bundle();

		if (link != null && link.length() > 0) {
			if (link.contains("linksite")) {
				String appLinkType;

				if (link.contains("/P/")) {
					appLinkType = "poidetail";
					bundle.putString("app_type", appLinkType);

					// pid is the text after "/P/", up to '?' if there is one;
					// "linksite.com/P/123?a=b" gives "123".
					String mData = (link.indexOf("?") > 0) ? link.substring(link.indexOf("/P/") + 3, link.indexOf("?")) : link.substring(link.indexOf("/P/") + 3);
					bundle.putString("pid", mData);
				} else {
					if (link.contains("hot/magazines")) {
						if (link.contains("post")) {
							String biURL;

							appLinkType = "magazinedetail";

							bundle.putString("app_type", appLinkType);
							// Adding 6 skips "/post/"; ".../hot/magazines/post/77?x" gives
							// MAGAZINE_DETAIL_URL followed by "77".
							int beginIndex = link.indexOf("/post/") + 6;
							if (link.indexOf("?") > 0) {
								biURL = new StringBuilder()
										.append(mContext.getString(R.string.MAGAZINE_DETAIL_URL))
										.append(link.substring(beginIndex, link.indexOf("?")))
										.toString();
							} else {
								biURL = new StringBuilder()
										.append(mContext.getString(R.string.MAGAZINE_DETAIL_URL))
												.
														append(link.substring(beginIndex))
										.toString();
							}

							bundle.putString("app_url", biURL);
						} else {
							appLinkType = "magazine";
							bundle.putString("app_type", appLinkType);
						}
					} else {
						// Other linksite paths are passed on as an https web link.
						bundle.putString("webLinkUrl", "https://" + link);
					}
				}
			} else {
				String[] values;

				// Keeps only the part after '?'; a link with no '?', or with '?' at index 0, is
				// kept whole.
				link = (link.indexOf("?") > 0) ? link.substring(link.indexOf("?") + 1) : link;

				for (String linkStr : link.split("&")) {
					String linkKey;
					String linkValue;

					if (linkStr.startsWith("app_url")) {
						// the value is a URL and may itself contain '=' characters
						linkKey = linkStr.substring(0, linkStr.indexOf("="));
						linkValue = linkStr.substring(8, linkStr.length());
					} else {
						// Pairs without exactly one '=' are skipped; for example "k=v=w" is
						// dropped. A repeated key overwrites the earlier value.
						values = linkStr.split("=");

						if (values != null && values.length == 2) {
							// Turns %XX escapes back into characters and '+' into a space.
							linkKey = URLDecoder.decode(values[0]);
							linkValue = URLDecoder.decode(values[1]);
						} else {
							continue;
						}
					}

					bundle.putString(linkKey, linkValue);
				}
			}
		}

		// Every link opens ActHotPlace in link mode, even with an empty bundle when the link is
		// null or empty.
		Intent intHotPlace = new Intent(mContext, ActHotPlace.class);
		intHotPlace.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intHotPlace.putExtra(EXTRA_IS_LINK_KEY, true);
		intHotPlace.putExtra(EXTRA_LINK_DATA_KEY, bundle);
		intHotPlace.putExtra(EXTRA_TPHONE_TYPE_KEY, isDataSchemeLink);

		startActivity(intHotPlace);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}
}
