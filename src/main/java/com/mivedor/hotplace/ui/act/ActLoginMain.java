/*
 * Login screen that signs a member in by phone number with country code, or by email, plus a
 * password, and hands social sign-in to ActJoinSNS or the OAuthLogin library. onCreate stores the
 * activity in static fields, initializes OAuthLogin and calls initViews, which starts in phone
 * mode; the two mode buttons swap the id field between modes through switchToEmailMode and
 * switchToPhoneMode. requestLogin validates input, runs a SeeonLoginTask and reacts to its
 * callbacks by routing dormant accounts to ActDormant or ActDormantUser, or by saving credentials,
 * starting SeeonPushRegistService and finishing with RESULT_OK through finishHandler. onNewIntent
 * runs the same kind of login for social accounts when a schemeUri intent arrives, and falls back
 * to ActJoinStep1 sign-up on any error.
 */
package com.mivedor.hotplace.ui.act;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.ui.view.OAuthLoginButton;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.common.Constant;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.SeeonLoginTask;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.components.MyTopTitle;
import com.mivedor.hotplace.core.data.SeeonCountryData;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.ServerChooser;
import com.mivedor.hotplace.services.SeeonPushProvider;
import com.mivedor.hotplace.services.SeeonPushRegistService;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.get_member.res_get_member;
import com.mivedor.hotplace.structure.json.function.login.res_login;

import app.util.AppUtils;
import retrofit2.HttpException;
import app.util.Logger2;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ActLoginMain extends MyActivity implements View.OnClickListener, View.OnKeyListener {
	
	private final int defaultMode = 1;
	
	private MyApp app = null;
	
	/**
	 * Static so the static naverLoginHandler can reach the screen; both are set in onCreate, and
	 * onDestroy clears only currentActivity, so appContext keeps the last instance.
	 */
	private static Activity currentActivity;
	private static Context appContext;
	
	/**
	 * Shared OAuthLogin.getInstance() singleton, initialized in onCreate before any click can call
	 * startOauthLoginActivity on it.
	 */
	private static OAuthLogin naverOAuthLogin;
	
	// naverClientId, naverClientSecret is required information when create OAuthLogin instance
	public static final String schemeUri = "seeonhotplacelogin://sns";
	public static final String naverClientId = "YOUR_NAVER_CLIENT_ID";
	public static final String naverClientSecret = "YOUR_NAVER_CLIENT_SECRET";
	
	/**
	 * Filled from the sns_values extra in onNewIntent; index 0 is sent as the OAuth type and index
	 * 3 as the OAuth id, and the whole list goes to ActJoinStep1 or setSNSLoginData.
	 */
	private ArrayList<String> snsValues = null;
	/**
	 * Set from the id field when the user leaves email mode, so it holds email-mode text that
	 * switchToEmailMode puts back.
	 */
	private String savedPhoneId = null;
	/**
	 * Set from the id field when the user leaves phone mode; switchToPhoneMode restores it.
	 */
	private String savedEmailId = null;
	/**
	 * Country field text, seeded in initViews, re-read when leaving phone mode and written back by
	 * switchToPhoneMode; ActDormantUser also receives it as COUNTRY_EXTRA_KEY.
	 */
	private String countryCode = null;
	private String nickName = null;
	/**
	 * Chooses the credential keys in requestLogin and the login data saved on success;
	 * validateInput reads phoneJoinButton's selected state instead, so both switch methods keep
	 * the two in step.
	 */
	private boolean isEmailLogin = false;

	private ProgressBar progressBar = null;
	private MyTopTitle topTitle = null;
	
	private TextView findPassText;
	private TextView memberJoinText;
	
	private EditText countryCodeInput;
	private EditText loginIdInput;
	private EditText passwordInput;

	private Button loginButton;
	private Button phoneJoinButton;
	private Button emailJoinButton;
	private OAuthLoginButton naverLoginButton;
	private ImageView kakaoJoinImage;
	private ImageView facebookJoinImage;
	private ImageView twitterJoinImage;
	
	
	/**
	 * Checks the id for the current mode and then the password, toasting the first failure and
	 * returning false; nothing is trimmed here, while requestLogin trims before sending.
	 */
	private boolean validateInput() {
		String targetLoginId = this.loginIdInput.getText().toString();
		String targetLoginPassword = this.passwordInput.getText().toString();
		
		if (phoneJoinButton.isSelected()) {
			if (TextUtils.isEmpty(targetLoginId)) {
				Toast.makeText(appContext, R.string.plz_owner_phone2, Toast.LENGTH_SHORT).show();
				return false;
			}

			// Prefix 010 to 019, then 3 or 4 digits and 4 digits, with optional dashes, spaces or
			// a ')' between groups; '010-1234-5678' and '0111234567' match, '02-123-4567' does
			// not.
			String regexPhone = "^\\s*(010|011|012|013|014|015|016|017|018|019)(-|\\)|\\s)*(\\d{3,4})(-|\\s)*(\\d{4})\\s*$";
			if (!Pattern.compile(regexPhone).matcher(targetLoginId).matches()) {
				Toast.makeText(appContext, R.string.plz_correct_phone, Toast.LENGTH_SHORT).show();
				return false;
			}

		} else {
			if (TextUtils.isEmpty(targetLoginId)) {
				Toast.makeText(appContext, R.string.plz_email, Toast.LENGTH_SHORT).show();
				return false;
			}

			String regexEmail = "[\\w\\~\\-\\.]+@[\\w\\~\\-]+(\\.[\\w\\~\\-]+)+";
			if (!Pattern.compile(regexEmail).matcher(targetLoginId).matches()) {
				Toast.makeText(appContext, R.string.plz_correct_email, Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		
		if (TextUtils.isEmpty(targetLoginPassword)) {
			Toast.makeText(appContext, R.string.plz_password, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	/**
	 * Shows the message field of the HTTP error body; a throwable that is not an HttpException, a
	 * missing body or unparseable JSON lands in the catch and shows nothing.
	 */
	private void showErrorMessage(Throwable t) {
		try {
			String errResponse = ((HttpException)t).response().errorBody().string();
			ResBase resBase = new Gson().fromJson(errResponse, ResBase.class);
			if (resBase.message != null) {
				Toast.makeText(appContext, resBase.message, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes the text between '+' and the first newline of the country field, which
	 * onActivityResult fills as '+code\nname': '+44\nUnited Kingdom' gives '44'. With no newline,
	 * indexOf returns -1 and substring throws.
	 */
	private String getCountryCode() {
		String countryInfo = this.countryCodeInput.getText().toString().trim();
		return countryInfo.substring(countryInfo.indexOf("+") + 1, countryInfo.indexOf("\n")).trim();
	}
	
	private SingleSource<res_get_member> fetchMemberInfo(int uid, APIInterface apiInterface) throws Exception {
		return apiInterface.get_member(app.getJwtToken(), NetworkModule.getHeaderValue(appContext), "" + uid)
				.subscribeOn(Schedulers.io());
	}
	
	private void loadMemberInfo() {
		int uid = SeeonStatus.getMyInfo(appContext).getUid();
		APIInterface apiInterface = APIClient.getClient(app.getBaseUrl()).create(APIInterface.class);

		Single.just(apiInterface).subscribeOn(Schedulers.computation())
				.flatMap((api) -> fetchMemberInfo(uid, api))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((result) -> onMemberLoaded(result), (err) -> showErrorMessage(err));
	}
	
	private void onMemberLoaded(res_get_member res) {
		if (null != res && null != res.data) {
			app.saveMemberInfo(appContext, res);
			this.getSharedPreferences(SeeonPushProvider.TAG, MODE_PRIVATE).edit().putBoolean(SeeonPushProvider.EXTRA_KEY_JOINED, false).commit();
			Intent intent = new Intent(appContext, SeeonPushRegistService.class);
			startService(intent);
			finishHandler.sendEmptyMessage(0);
		}  
	}
	
	/**
	 * Runs only when validateInput passes; any exception while building or starting the task is
	 * printed and the attempt is dropped.
	 */
	public void requestLogin() {
		if (this.validateInput()) {
			try {
				final Button login = (Button)findViewById(R.id.login);
				// Locks the button for 1000 ms with the completed drawable to absorb repeated
				// taps; the text watchers from initViews re-enable it early on any edit.
				if(login.isEnabled()) {
					login.setEnabled(false);
					login.setClickable(false);
					login.setBackgroundResource(R.drawable.btn_invite_complete);
					login.postDelayed(new Runnable() {
						public void run() {
							login.setEnabled(true);
							login.setClickable(true);
							login.setBackgroundResource(R.drawable.btn_invite);
						}
					}, 1000);
				}

				// KEY_BACKGROUND is false, then either email and password or country code, phone
				// and password, each value trimmed.
				Bundle bundle = new Bundle();
				bundle.putBoolean(SeeonLoginTask.KEY_BACKGROUND, false);
				if (this.isEmailLogin) {
					bundle.putString(SeeonLoginTask.KEY_LOGIN_EMAIL, this.loginIdInput.getText().toString().trim());
					bundle.putString(SeeonLoginTask.KEY_LOGIN_PASS, this.passwordInput.getText().toString().trim());
				} else {
					bundle.putString(SeeonLoginTask.KEY_LOGIN_CONTURY, this.getCountryCode());
					bundle.putString(SeeonLoginTask.KEY_LOGIN_PHONE, this.loginIdInput.getText().toString().trim());
					bundle.putString(SeeonLoginTask.KEY_LOGIN_PASS, this.passwordInput.getText().toString().trim());
				}
				SeeonLoginTask loginTask = new SeeonLoginTask(this, bundle, this.app);
				loginTask.setOnCompleteListener(new NetworkModule.NetResultListener() {
					@Override
					public boolean onNetError(int command, int errCode, String errorString) {
						if(progressBar!=null) {
							progressBar.setVisibility(View.GONE);
						}
						
						// Code 330 gets the same wrong-format toast that validateInput would show
						// for the current mode.
						switch(errCode) {
						case 330: if (!isEmailLogin) {
							Toast.makeText(appContext, R.string.plz_correct_phone, Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(appContext, R.string.plz_correct_email, Toast.LENGTH_SHORT).show();
						}
							return false;
						// In phone mode, 500 with errorString 'T' or 'F' asks whether to continue
						// through ActJoinSNS with MODE_TWITTER or MODE_FACEBOOK; any other 500
						// shows fail_login_retry. appContext is this activity, which the dialog
						// needs for its window.
						case 500: if (!isEmailLogin && errorString != null && (errorString.equals("T") || errorString.equals("F"))) {
							String str = (errorString.equals("T")) ? getResources().getString(R.string.already_joined_twt) : getResources().getString(R.string.already_joined_facebook);					
							AlertDialog.Builder dialog = new AlertDialog.Builder(appContext)
								.setMessage(str)				
								.setCancelable(false)
								.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {						
										}
									});
								dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {						
											// Only 'T' or 'F' can reach this listener, so the
											// empty Intent is always replaced before
											// startActivity.
											Intent intent = new Intent();
											if (errorString.equals("T")) {
												intent = new Intent(appContext, ActJoinSNS.class);
												intent.putExtra("SCHEME", schemeUri);
												intent.putExtra("mode", ActJoinSNS.MODE_TWITTER);
											} else if (errorString.equals("F")) {
												intent = new Intent(appContext, ActJoinSNS.class);
												intent.putExtra("SCHEME", schemeUri);
												intent.putExtra("mode", ActJoinSNS.MODE_FACEBOOK);
											}
											startActivity(intent);
										}
									});
									AlertDialog alert = dialog.show();
									AppUtils.tintTitleDivider(currentActivity, alert);
									return false;
								} else {
									Toast.makeText(appContext, R.string.fail_login_retry, Toast.LENGTH_SHORT).show();
								}
								return false;
						// Any other code shows the server's errorString, or error_net when it is
						// null.
						default: if (errorString != null) {
								Toast.makeText(appContext, "" + errorString, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(appContext, R.string.error_net, Toast.LENGTH_SHORT).show();
							}
							return false;
						}
					}

					@Override
					public boolean onNetCancel() {
						if(progressBar!=null) {
							progressBar.setVisibility(View.GONE);
						}
						return false;
					}

					@Override
					public boolean onNetReceive(int command, SeeonStructure.NetResult netResult, JSONObject jsonObject) {
						if(progressBar!=null) {
							progressBar.setVisibility(View.GONE);
						}
						
						// isDormantUser becomes true only when dorMantUserInfo has both flags,
						// releasePassDay is at most 30, releaseYn is 'Y' and loginInfoChgYn is
						// 'N'; 12 days with 'Y' and 'N' routes to ActDormantUser, while 31 days
						// goes on to a normal login.
						boolean isDormantUser = false;
						res_login login_return = null;
						Gson gson = new Gson();
						login_return = gson.fromJson(jsonObject.toString(), res_login.class);
						
						if (login_return != null && login_return.data != null) {
							if(login_return.data.dorMantUserInfo != null) {
								if(login_return.data.dorMantUserInfo.releaseYn != null && login_return.data.dorMantUserInfo.loginInfoChgYn != null) {
									if (login_return.data.dorMantUserInfo.releasePassDay <= 30) {
										if ( login_return.data.dorMantUserInfo.releaseYn.equals("Y") ) {
											if ( login_return.data.dorMantUserInfo.loginInfoChgYn.equals("N")) {
												isDormantUser = true;
											}
										}
									}
								}
							}
						}

						// isDormant equal to IS_DORMANT_Y takes precedence over the check above:
						// ActDormant gets the mode and trimmed credentials, and this screen
						// finishes without setting RESULT_OK.
						if (login_return != null && login_return.data != null && ResBase.IS_DORMANT_Y.equals(login_return.data.isDormant)) {						
							Intent intent = new Intent(ActLoginMain.this, ActDormant.class);
							intent.putExtra(ActDormant.IS_EMAIL_LOGIN_EXTRA_KEY, ActLoginMain.this.isEmailLogin);
							intent.putExtra(ActDormant.COUNTRY_EXTRA_KEY, ActLoginMain.this.getCountryCode());
							intent.putExtra(ActDormant.KEY1_EXTRA_KEY, ActLoginMain.this.loginIdInput.getText().toString().trim());
							intent.putExtra(ActDormant.KEY2_EXTRA_KEY, ActLoginMain.this.passwordInput.getText().toString().trim());
							ActLoginMain.this.startActivity(intent); 
							finish();
							return false; 
						}
						// ActDormantUser receives the raw response JSON and the countryCode field,
						// not the value parsed from the country input.
						if (isDormantUser) {
							Intent intent = new Intent(appContext, ActDormantUser.class);
							intent.putExtra(ActDormantUser.USER_JSON_EXTRA_KEY, jsonObject.toString());
							intent.putExtra(ActDormantUser.COUNTRY_EXTRA_KEY, countryCode);
							startActivity(intent);
							finish();
							return false;
						}
					
						// Stores the credentials for the current mode in SeeonStatus before
						// finishing.
						if(ActLoginMain.this.isEmailLogin) {
							SeeonStatus.getMyInfo(appContext).setEmailLoginData(loginIdInput.getText().toString().trim(), passwordInput.getText().toString().trim());
						} else {
							SeeonStatus.getMyInfo(appContext).setPhoneLoginData(loginIdInput.getText().toString().trim(), getCountryCode(), passwordInput.getText().toString().trim());
						}

						// Hides the keyboard tied to the id field's window before the screen
						// closes.
						InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Activity.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(loginIdInput.getWindowToken(), 0);
						
						// commit writes synchronously, so EXTRA_KEY_JOINED is already false when
						// SeeonPushRegistService starts; onNewIntent's social login ends with the
						// same steps.
						ActLoginMain.this.getSharedPreferences(SeeonPushProvider.TAG, MODE_PRIVATE).edit().putBoolean(SeeonPushProvider.EXTRA_KEY_JOINED, false).commit();
						Intent intent = new Intent(appContext, SeeonPushRegistService.class);
						startService(intent);
						// Finishing goes through finishHandler so it runs after this callback
						// returns.
						finishHandler.sendEmptyMessage(0);
						return false;
					}

				});
				if (progressBar != null) {
					progressBar.setVisibility(View.VISIBLE);
				}
				loginTask.requestApi();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Static callback used by naverLoginButton and startOauthLoginActivity, reaching the screen
	 * only through the static fields. On success it passes the access token to ActJoinSNS with
	 * MODE_NAVER, skipping the launch if the activity is gone or finishing; on failure it toasts
	 * the library's last error code and description.
	 */
	static private OAuthLoginHandler naverLoginHandler = new OAuthLoginHandler() {
		@Override
		public void run(boolean success) {
			if (success) {
				String accessToken = naverOAuthLogin.getAccessToken(appContext);
				if (null != currentActivity && !currentActivity.isFinishing()) {
					Intent intent = new Intent(currentActivity, ActJoinSNS.class);
					intent.putExtra("SCHEME", schemeUri);
					intent.putExtra("mode", ActJoinSNS.MODE_NAVER);
					intent.putExtra("naverAccessToken", accessToken);
					currentActivity.startActivity(intent);
				}
			} else {
				String errorCode = naverOAuthLogin.getLastErrorCode(appContext).getCode();
				String errorDesc = naverOAuthLogin.getLastErrorDesc(appContext);
				Toast.makeText(appContext, "errorCode:" + errorCode + ", errorDesc:" + errorDesc, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK results are handled. Request 1 returns from ActJoinStep1, opened by
		// member join or by the social-login fallback; its 'type' of 'T', 'K' or 'F' continues in
		// ActJoinSNS with the matching mode, while 'E', 'P' or any other value does nothing.
		if (resultCode == RESULT_OK) {
			if(requestCode == 1) {
				String type = intent.getStringExtra("type");
				if (type == null) {
					return;
				}
				Intent joinsnsIntent = null;
				if (type.equals("T")){
					joinsnsIntent = new Intent(appContext, ActJoinSNS.class);
					joinsnsIntent.putExtra("SCHEME", schemeUri);
					joinsnsIntent.putExtra("mode", ActJoinSNS.MODE_TWITTER);
				} else if (type.equals("K")){
					joinsnsIntent = new Intent(appContext, ActJoinSNS.class);
					joinsnsIntent.putExtra("SCHEME", schemeUri);
					joinsnsIntent.putExtra("mode", ActJoinSNS.MODE_KAKAO);
				} else if (type.equals("F")) {
					joinsnsIntent = new Intent(appContext, ActJoinSNS.class);
					joinsnsIntent.putExtra("SCHEME", schemeUri);
					joinsnsIntent.putExtra("mode", ActJoinSNS.MODE_FACEBOOK);
				} else if (type.equals("E")) {
				} else if (type.equals("P")) { 
				}
				if (joinsnsIntent != null) {
					startActivity(joinsnsIntent);
				}
			} else if (requestCode == 0) {
				// Request 0 is shared by the country picker and the find-password web view; 'code'
				// and 'name' are written as '+code\nname', the format getCountryCode parses.
				String code = intent.getStringExtra("code");
				String name = intent.getStringExtra("name");
				countryCodeInput.setText("+" + code + "\n" + name);
			}
		}
	}
	
	/**
	 * Created on the main thread, so finish runs from the message queue after the current network
	 * callback returns, each time with RESULT_OK.
	 */
	Handler finishHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setResult(RESULT_OK);
			ActLoginMain.this.finish();
		}
	};
	
	/**
	 * Back also returns RESULT_OK, matching the title-bar back button set up in initViews.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		this.finish(); 
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.login_phone_join :
			// Mode buttons act only when not already selected, so tapping the active mode keeps
			// the typed text.
			if (!v.isSelected()) {
				savedPhoneId = this.loginIdInput.getText().toString().trim(); 
				switchToPhoneMode(); 
			}
			break;
		case R.id.login_email_join :
			if (!v.isSelected()) {
				// Leaving phone mode saves the phone text and the country field before
				// switchToEmailMode replaces the id text.
				savedEmailId = this.loginIdInput.getText().toString().trim();
				countryCode = countryCodeInput.getText().toString().trim(); 
				switchToEmailMode(); 
			}
			break;
		case R.id.login_find_pass :
			intent = new Intent(currentActivity, ActWebView.class);
			intent.putExtra(Constant.INTENT_DATA_WEB_URL, ServerChooser.getServer(currentActivity).getUrls(ServerChooser.FINDPW));
			intent.putExtra(Constant.INTENT_DATA_TOP_TITLE, this.getResources().getString(R.string.find_password));
			// Shares request code 0 with the country picker, so a RESULT_OK from the web view also
			// reaches the country branch of onActivityResult.
			startActivityForResult(intent, 0);
			break;
		case R.id.login_member_join :
			intent = new Intent(currentActivity, ActJoinStep1.class);
			// Request 1 lets onActivityResult continue into ActJoinSNS from the join result's
			// 'type' extra.
			startActivityForResult(intent, 1);
			break;
		case R.id.login :
			requestLogin();
			break;
		case R.id.login_naver_join:
			// Launches the library's login screen; its outcome arrives in naverLoginHandler.
			naverOAuthLogin.startOauthLoginActivity(currentActivity, naverLoginHandler);
			break;
		case R.id.login_kakao_join:
			intent = new Intent(currentActivity, ActJoinSNS.class);
			intent.putExtra("SCHEME", schemeUri);
			intent.putExtra("mode", ActJoinSNS.MODE_KAKAO);
			startActivity(intent); 
			break;
		case R.id.login_facebook_join:
			intent = new Intent(currentActivity, ActJoinSNS.class);
			intent.putExtra("SCHEME", schemeUri);
			intent.putExtra("mode", ActJoinSNS.MODE_FACEBOOK);
			startActivity(intent);
			break;
		case R.id.login_twitter_join:
			intent = new Intent(currentActivity, ActJoinSNS.class);
			intent.putExtra("SCHEME", schemeUri);
			intent.putExtra("mode", ActJoinSNS.MODE_TWITTER);
			startActivity(intent);
			break;
		case R.id.login_contury_code:
			intent = new Intent(currentActivity, ActChoiceContury.class);
			startActivityForResult(intent, 0);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The static fields are set before initViews and before any click, since naverLoginHandler
		// and onClick read currentActivity; app components are initialized only while
		// app.initialized is false.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_main_view);

		appContext = this;
		currentActivity = this;
		app = (MyApp) getApplication();
		if (app.initialized == false) {
			app.initComponents(appContext);
		}
		// init OAuthLogin
		naverOAuthLogin = OAuthLogin.getInstance();
		// Turns on the library's developer logging before init.
		naverOAuthLogin.showDevelopersLog(true);
		naverOAuthLogin.init(appContext, naverClientId, naverClientSecret, getString(R.string.app_name));
		
		initViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing currentActivity makes a late naverLoginHandler success skip its launch;
		// app.disposables is cleared with the screen.
		currentActivity = null;
		app.disposables.clear();
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		v.getId();
		return false;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Handles redirects whose data URI starts with schemeUri: an isLogin extra of true just
		// finishes, without setting RESULT_OK; an sns_values extra starts a social login.
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		if (uri != null) {
			Logger2.log("uri: " + uri.toString());	
		}
		if (uri != null && uri.toString().startsWith(schemeUri)) {
			boolean isLogin = intent.getBooleanExtra("isLogin", false);
			if(isLogin) {
				this.finish();
				return;
			}
			
			boolean isContinue = intent.hasExtra("sns_values");
			if(isContinue) {
				this.snsValues = intent.getStringArrayListExtra("sns_values");
				nickName = intent.getStringExtra("nick_name");
				// Spaces are removed and the nickname is capped at 10 characters: 'ab cd efghijkl'
				// becomes 'abcdefghijkl' and then 'abcdefghij'.
				nickName = nickName.replace(" ", ""); 
				if(nickName.length() > 10) {
					nickName = nickName.substring(0, 10); 
				}
				try {
					Bundle bundle = new Bundle();
					bundle.putBoolean(SeeonLoginTask.KEY_BACKGROUND, false);
					// Only the OAuth type and id are sent; no password is needed for this login.
					bundle.putString(SeeonLoginTask.KEY_LOGIN_OAUTH_TYPE, snsValues.get(0));
					bundle.putString(SeeonLoginTask.KEY_LOGIN_OAUTH_ID, snsValues.get(3));
					SeeonLoginTask loginTask = new SeeonLoginTask(this, bundle, this.app);
					loginTask.setOnCompleteListener(new NetworkModule.NetResultListener() {
						@Override
						public boolean onNetError(int command, int errCode, String errorString) {
							if(progressBar!=null) {
								progressBar.setVisibility(View.GONE);
							}
							// Any login error is treated as an unregistered social account:
							// ActJoinStep1 opens in TYPE_SNS with the SNS values and nickname, and
							// its result comes back as request 1.
							Intent intent = new Intent(appContext, ActJoinStep1.class);
							intent.putStringArrayListExtra("sns_values", snsValues);
							intent.putExtra("nick_name", nickName);
							intent.putExtra("type", ActJoinStep1.TYPE_SNS);
							startActivityForResult(intent, 1);
							return false;
						}
						@Override
						public boolean onNetCancel() {
							if(progressBar!=null) {
								progressBar.setVisibility(View.GONE);
							}
							return false;
						}
						@Override
						public boolean onNetReceive(int command, SeeonStructure.NetResult netResult, JSONObject jsonObject) {
							if(progressBar!=null) {
								progressBar.setVisibility(View.GONE);
							}
							// Saves the SNS values as the login data, then repeats the push-flag
							// reset, service start and finish used by requestLogin.
							SeeonStatus.getMyInfo(appContext).setSNSLoginData(snsValues);
							appContext.getSharedPreferences(SeeonPushProvider.TAG, MODE_PRIVATE).edit().putBoolean(SeeonPushProvider.EXTRA_KEY_JOINED, false).commit();
							Intent intent = new Intent(appContext, SeeonPushRegistService.class);
							appContext.startService(intent);
							finishHandler.sendEmptyMessage(0);
							return false;
						}
					});
					if (progressBar != null) {
						progressBar.setVisibility(View.VISIBLE);
					}
					loginTask.requestApi();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Starts in phone mode: phone button selected, country field showing SeeonCountryData's
	 * default, phone keypad on the id field; the button ids here are the cases onClick switches
	 * on.
	 */
	public void initViews() {
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		topTitle = (MyTopTitle) findViewById(R.id.header);
		topTitle.setTitleName(getString(R.string.login));
		topTitle.setLeftSideBtn(R.drawable.t_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				ActLoginMain.this.finish();	
			}
		});
		
		phoneJoinButton = (Button)findViewById(R.id.login_phone_join); 
		emailJoinButton = (Button)findViewById(R.id.login_email_join); 
		
		countryCodeInput = (EditText)findViewById(R.id.login_contury_code);
		this.countryCode = SeeonCountryData.getKoreaCodeData(appContext);
		countryCodeInput.setText(this.countryCode);
		
		loginIdInput = (EditText)findViewById(R.id.etLoginId); 
		loginIdInput.setHint(this.getResources().getString(R.string.example_phone)); 
		loginIdInput.setInputType(InputType.TYPE_CLASS_PHONE); 
		loginIdInput.setOnKeyListener(this); 

		passwordInput = (EditText)findViewById(R.id.etLoginPw);
		passwordInput.setHint(this.getResources().getString(R.string.password));
		passwordInput.setOnKeyListener(this);
		
		findPassText = (TextView)findViewById(R.id.login_find_pass);
		memberJoinText = (TextView)findViewById(R.id.login_member_join);
		loginButton = (Button)findViewById(R.id.login);
		naverLoginButton = (OAuthLoginButton)findViewById(R.id.login_naver_join);
		kakaoJoinImage = (ImageView)findViewById(R.id.login_kakao_join);
		facebookJoinImage = (ImageView)findViewById(R.id.login_facebook_join);
		twitterJoinImage = (ImageView)findViewById(R.id.login_twitter_join);
		
		phoneJoinButton.setSelected(true);
		emailJoinButton.setSelected(false);
		phoneJoinButton.setOnClickListener(this); 
		emailJoinButton.setOnClickListener(this); 
		findPassText.setOnClickListener(this);
		memberJoinText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		loginButton.setEnabled(true);
		naverLoginButton.setOnClickListener(this);
		kakaoJoinImage.setOnClickListener(this);
		facebookJoinImage.setOnClickListener(this);
		twitterJoinImage.setOnClickListener(this);
		kakaoJoinImage.setVisibility(View.VISIBLE);
		countryCodeInput.setOnClickListener(this);
		
		loginIdInput.setTextColor(0xff2c2c2c);
		// Each change in either field re-enables the login button, which ends the 1000 ms lock
		// from requestLogin early.
		loginIdInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					String id = loginIdInput.getText().toString().trim();
					if(id.length()>0) {
						passwordInput.getText().toString().trim().length();
					}
					ActLoginMain.this.loginButton.setEnabled(true);
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		
		passwordInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Resets the password text color on every edit.
					passwordInput.setTextColor(0xff2c2c2c);
					String id = loginIdInput.getText().toString().trim();
					if(id.length()>0) {
						passwordInput.getText().toString().trim().length();
					}
					ActLoginMain.this.loginButton.setEnabled(true);
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		
		naverLoginButton.setOAuthLoginHandler(naverLoginHandler);  
	}
	
	/**
	 * The country field is only hidden, so its text remains; the password is always cleared and
	 * the id comes back from savedPhoneId, the text last typed in email mode.
	 */
	public void switchToEmailMode() {
		phoneJoinButton.setSelected(false);
		emailJoinButton.setSelected(true);
		countryCodeInput.setVisibility(View.GONE); 
		loginIdInput.setText(this.savedPhoneId); // 전화번호 or 이메일 아이디 입력
		passwordInput.setText(""); // 비밀번호 입력
		loginIdInput.setHint(R.string.example_email);
		loginIdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		isEmailLogin = true;
	}
	
	/**
	 * Restores the country text saved when phone mode was left, shows the field again, clears the
	 * password and puts back the phone text held in savedEmailId.
	 */
	public void switchToPhoneMode() {
		phoneJoinButton.setSelected(true);
		emailJoinButton.setSelected(false);
		countryCodeInput.setText(this.countryCode); 
		countryCodeInput.setVisibility(View.VISIBLE); 
		loginIdInput.setText(this.savedEmailId); // 전화번호 or 이메일 아이디 입력
		passwordInput.setText(""); // 비밀번호 입력
		loginIdInput.setHint(R.string.example_phone); // 아이디는 전화번호 입력
		loginIdInput.setInputType(InputType.TYPE_CLASS_PHONE); // 전화번호 
		isEmailLogin = false;
	}
}
