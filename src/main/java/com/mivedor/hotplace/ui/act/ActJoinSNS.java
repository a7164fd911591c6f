/*
 * Runs a one-shot social login chosen by the "mode" intent extra (Kakao, Facebook, Twitter or
 * Naver) and hands the resulting provider code, access token, token secret, user id and nickname
 * back to the caller. Every provider path that succeeds builds an SnsResult and posts it as
 * message 0 to resultHandler. The handler packs the values into an intent and then either launches
 * the scheme URI inside this app or sets RESULT_OK, and finishes in both cases. Twitter leaves
 * through a browser and returns through onNewIntent, Facebook returns through onActivityResult,
 * and Naver runs its profile request on an AsyncTask. The nickName field is shared state: each
 * path must set it before posting, because the handler reads it at that moment.
 */
package com.mivedor.hotplace.ui.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.user.model.User;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyActivity;
import com.mivedor.hotplace.core.network.ServerChooser;
import com.mivedor.hotplace.core.parser.ParsingNetData;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.kakao.sdk.user.UserApiClient;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class ActJoinSNS extends MyActivity {
	/**
	 * Values expected in the "mode" extra. Any other value, including the default 0, falls to the
	 * default branch of onCreate.
	 */
	public static final int MODE_KAKAO = 1;
	public static final int MODE_FACEBOOK = 2;
	public static final int MODE_TWITTER = 3;
	public static final int MODE_NAVER = 4;
	
	private int mode;

	public static final String TAG = "ActJoinSNS";
	private CallbackManager callbackManager;
	private MyApp app;
	private Context context;
	
	/**
	 * Key for scheme inside the bundle that onSaveInstanceState stores under TAG.
	 */
	private String schemeKey = "SAVE_KEY_SCHEME";
	/**
	 * onCreate replaces this with the "SCHEME" extra, which is null when the caller sent none.
	 * resultHandler chooses between launching and setResult based on that null.
	 */
	private String scheme = "";
	/**
	 * Sent as the "type" extra only by the message-1 branch of resultHandler.
	 */
	private String type = "";

	
	/* begin 트위터 관련 */
	private Twitter twitter;
	/**
	 * Kept from startTwitterLogin until onNewIntent, because the access-token exchange needs this
	 * same request token together with the verifier.
	 */
	private RequestToken requestToken;

	private static final String OAUTH_VERIFIER = "oauth_verifier";
	
	/**
	 * Static fields filled in onCreate from ServerChooser, before the switch that may call
	 * startTwitterLogin.
	 */
	private static String twitterKey;
	private static String twitterSecret;
	/**
	 * Twitter redirects here after authorization, and onNewIntent recognises the redirect by this
	 * prefix.
	 */
	private final String callbackUrl = "examplejoin://twitter?";
	
	// 네이버 관련 항목
	private String naverAccessToken = "";
	
	/* begin 트위터 관련 */
	private void startTwitterLogin() {
		// Builds a client from the app's consumer key and secret and fetches a request token bound
		// to callbackUrl, which is a synchronous network request. It then opens the authorization
		// page in a browser; the outcome arrives later in onNewIntent.
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(twitterKey);
		builder.setOAuthConsumerSecret(twitterSecret);
		Configuration configuration = builder.build();

		twitter = new TwitterFactory(configuration).getInstance();
		try {
			requestToken = twitter.getOAuthRequestToken(callbackUrl);
			Intent loginIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthorizationURL()));
			loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(loginIntent);
		} catch (TwitterException e) {
			// On failure no result is sent and the activity stays open, so only a touch closes it.
			Toast.makeText(this, "트위터 로그인 실패", Toast.LENGTH_SHORT).show();
			new StringBuilder().append("트위터 로그인 실패  : ").append(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Checks a stored token pair against Twitter and returns the user id as a string. It returns
	 * null when verifyCredentials throws, and it builds no AccessToken when either argument is
	 * empty.
	 */
	public static String fetchTwitterUserId(String token, String tokenSecret) {
		AccessToken accessToken = null;
		if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenSecret)) {
			accessToken = new AccessToken(token, tokenSecret);
		}
		String userId = null;
		Twitter tw = new TwitterFactory().getInstance();
		tw.setOAuthAccessToken(accessToken);
		try {
			// Appending "" turns the numeric id into text, for example 12345 becomes "12345".
			userId = tw.verifyCredentials().getId() + "";
		} catch (TwitterException e) {
			// 캐치 필수 코드임
			e.printStackTrace();
		}
		return userId;
	}
	/* end 트위터 관련 */

	
	/* begin 카카오톡 관련 */
	private Function2<OAuthToken, Throwable, Unit> kakaoCallback = (oAuthToken, throwable) -> onKakaoResult(oAuthToken, throwable);
	/**
	 * Kakao login callback. On error it shows a toast and finishes; otherwise it passes the access
	 * token on to requestKakaoMe. It returns null to satisfy the Kotlin Unit return type of
	 * Function2.
	 */
	private Unit onKakaoResult(OAuthToken oAuthToken, Throwable throwable) {
		new StringBuilder().append("kakaoCallback oAuthToken = ").append(oAuthToken);
		new StringBuilder().append("kakaoCallback throwable = ").append(throwable);

		if (throwable != null) {
			Toast.makeText(this, "카카오 로그인 실패 1", Toast.LENGTH_SHORT).show();
			finish();
			return null;
		}
		requestKakaoMe(oAuthToken.getAccessToken());
		return null;
	}
	/**
	 * Receives the token captured by requestKakaoMe's lambda. It sets nickName before posting, so
	 * the handler's "nick_name" extra carries it, and it posts provider "K" with an empty secret.
	 */
	private Unit onKakaoUser(String token, User user, Throwable throwable) {
		
		if (throwable != null) {
			Toast.makeText(this, "카카오 로그인 실패 3", Toast.LENGTH_SHORT).show();
			finish();
			return null;
		}
		new StringBuilder().append("requestMe user : ").append(user.toString());
		String userId = user.getId() + "";
		nickName = user.getKakaoAccount().getProfile().getNickname();

		// A null token becomes "" so the sns_values list holds no null.
		if (token == null) {
			token = "";
		}
		SnsResult result = new SnsResult("K", token, "", userId);
		Message msg = resultHandler.obtainMessage(0, result);
		resultHandler.sendMessage(msg);

		return null;
	}
	/**
	 * A null or empty token ends the activity here; otherwise it asks Kakao for the user profile,
	 * which is delivered to onKakaoUser.
	 */
	private void requestKakaoMe(String token) {
		new StringBuilder().append("requestMe token : ").append(token);

		if (TextUtils.isEmpty(token)) {
			Toast.makeText(this, "카카오 로그인 실패 2", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		UserApiClient.getInstance().me((user, throwable) -> onKakaoUser(token, user, throwable));
	}
	/* end 카카오톡 관련 */


	class SnsResult {
		/**
		 * Field order matches the order of the "sns_values" list built in resultHandler. Providers
		 * are coded "K", "F", "T" and "N", and only Twitter fills tokenSecret.
		 */
		public String provider;
		public String accessToken;
		public String tokenSecret;
		public String userId;
		
		public SnsResult(String provider, String accessToken, String tokenSecret, String userId) {
			this.provider = provider;
			this.accessToken = accessToken;
			this.tokenSecret = tokenSecret;
			this.userId = userId;
		}
	}
	
	String nickName;
	public boolean isFacebookWrite = false;
	
	/**
	 * Built during activity construction, so it is bound to that thread's looper. Messages posted
	 * from any callback are handled there.
	 */
	Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The same intent is either launched or returned as result data, depending on scheme.
			Intent i = new Intent("android.intent.action.VIEW");

			switch (msg.what) {
			case 0:
				SnsResult snsResult = (SnsResult) msg.obj;
				
				ArrayList<String> arrayList = new ArrayList<String>();
				
				arrayList.add(snsResult.provider);
				arrayList.add(snsResult.accessToken);
				arrayList.add(snsResult.tokenSecret);
				arrayList.add(snsResult.userId);

				i.putStringArrayListExtra("sns_values", arrayList);
				i.putExtra("nick_name", nickName);
				break;
			case 1:
				// Any obj other than the string "true" gives false.
				boolean bInGroup = msg.obj.equals("true") ? true : false;
				
				i.putExtra("type", type);
				i.putExtra("bool", bInGroup);
				break;
			default:
				break;
			}

			// When the caller passed no SCHEME extra, the values go back through setResult to the
			// caller instead of a new launch.
			if (scheme != null) {// 스키마가 있는 경우
				// CLEAR_TOP reuses an existing instance of the target activity in the task and
				// removes the activities above it.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				i.setData(Uri.parse(scheme));
				// Restricting the package keeps the VIEW intent from resolving to another app.
				i.setPackage(context.getPackageName());
				context.startActivity(i);
			} else {
				setResult(RESULT_OK, i);
			}
			
			// Every message, including the -1 sent from the default branch, ends the activity.
			finish();
		}
	};

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the Facebook SDK so that mFacebookCallback fires. callbackManager
		// exists only in Facebook mode, so the null check covers the other modes.
		if (callbackManager != null) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		app = (MyApp) getApplication();
		if (!app.initialized){
			app.initComponents(context);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A zero ColorDrawable is fully transparent. No content view is set, so the activity is an
		// invisible layer over the caller.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		Intent i = getIntent();
		mode = i.getIntExtra("mode", 0);
		scheme = i.getStringExtra("SCHEME");
		isFacebookWrite = i.getBooleanExtra("isFacebookWrite", false);

		// 저장된 데이터 복원
		if (savedInstanceState != null) {
			// A saved scheme overrides the one from the intent after the activity is recreated.
			Bundle bundle = (Bundle) savedInstanceState.getParcelable(TAG);
			if (bundle != null) {
				scheme = bundle.getString(schemeKey);
			}
		}
		
		twitterKey = ServerChooser.getServer(context).TWITTER_KEY;
		twitterSecret = ServerChooser.getServer(context).TWITTER_SECRET;
		
		switch (mode) {
		case MODE_FACEBOOK:

			// The SDK is initialised before LoginManager is used. The callback is registered after
			// the login starts, which still works because the result only comes back later through
			// onActivityResult.
			FacebookSdk.sdkInitialize(getApplicationContext());

			callbackManager = CallbackManager.Factory.create();

			List<String> permissionNeeds = Arrays.asList("public_profile");

			LoginManager.getInstance().logInWithReadPermissions(this, permissionNeeds);

			LoginManager.getInstance().registerCallback(callbackManager, mFacebookCallback);

			break;

		case MODE_TWITTER:
			startTwitterLogin();
			break;
		case MODE_KAKAO:
			// Prefers login through the KakaoTalk app and otherwise uses Kakao account login. Both
			// report to kakaoCallback.
			if (UserApiClient.getInstance().isKakaoTalkLoginAvailable(this)) {
				UserApiClient.getInstance().loginWithKakaoTalk(this, kakaoCallback);
			} else {
				UserApiClient.getInstance().loginWithKakaoAccount(this, kakaoCallback);
			}

			break;
			
		case MODE_NAVER:
			// Stored in a field because onPostExecute puts this same token into the result.
			naverAccessToken = i.getStringExtra("naverAccessToken");
			new StringBuilder().append("naverAccessToken: ").append(naverAccessToken);
	        new NaverProfileTask().execute(naverAccessToken);// AsyncTask 위임
			break;
		
		default:
			resultHandler.sendEmptyMessage(-1);// no SnsResult: finishes without values
			break;
		}
	}
	
	/**
	 * On success it sends a Graph "me" request and posts provider "F" with the user's id and name.
	 * Cancel and error finish without any result.
	 */
	FacebookCallback<LoginResult> mFacebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
        	
        	String accessToken = loginResult.getAccessToken().getToken();
        	
        	GraphRequest.GraphJSONObjectCallback callback = new GraphRequest.GraphJSONObjectCallback() {
				@Override
				public void onCompleted(JSONObject me, GraphResponse response) {
					if (response.getError() != null) {
						Toast.makeText(getApplicationContext(), "페이스북 로그인 실패", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						
						String userId = ParsingNetData.getString(me, "id");
						String name = ParsingNetData.getString(me, "name");
						nickName = name;
						
						Handler h= new Handler();
						Runnable r = new Runnable() {
							public void run() {
								SnsResult result = new SnsResult("F", accessToken, "", userId);
								Message msg = resultHandler.obtainMessage(0, result);
								resultHandler.sendMessage(msg);						
							}
						};
						// The result is posted to resultHandler 500 ms later through a Handler
						// created here.
						h.postDelayed(r, 500);
					}
				}
        	};
        	
        	GraphRequest mGraphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), callback);

            Bundle parameters = new Bundle();
            // Limits the Graph response to the two fields that onCompleted reads.
            parameters.putString("fields", "id,name");
            mGraphRequest.setParameters(parameters);
            mGraphRequest.executeAsync();
            
        }
        @Override
        public void onCancel() {
        	finish();
        }
        @Override
        public void onError(FacebookException error) {
        	finish();
        }
    };
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Uri uri = intent.getData();

		// Only data URIs that start with callbackUrl are treated as the Twitter redirect. The
		// oauth_verifier parameter is exchanged with requestToken for an access token, and then
		// the user's id and name are fetched.
		if (uri != null
				&& uri.toString().startsWith(callbackUrl)) {
			//트위터 로그인 연동
			String oauth_verifier = uri.getQueryParameter(OAUTH_VERIFIER);

			Message msg;
			
			try {
				AccessToken accessToken = twitter
						.getOAuthAccessToken(requestToken, oauth_verifier);

				String twitterId = twitter.verifyCredentials().getId() + "";
				nickName = twitter.verifyCredentials().getName() + "";
				SnsResult snsResult = new SnsResult("T", accessToken.getToken(), accessToken.getTokenSecret(), twitterId);
				msg = resultHandler.obtainMessage(0, snsResult);

				resultHandler.sendMessage(msg);

			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Bundle bundle = new Bundle();
		// scheme is the only state carried across recreation. It is read back from the TAG bundle
		// in onCreate.
		bundle.putString(schemeKey, scheme);
		
		outState.putParcelable(TAG, bundle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 화면 터치 시, 종료
		finish();

		// finish() only schedules the close, so the event still reaches the superclass. No result
		// has been set, so the caller receives RESULT_CANCELED.
		return super.onTouchEvent(event);
	}
	
	
    /**
     * Fetches the Naver profile in doInBackground off the main thread. onPostExecute then runs on
     * the main thread, reads response.id and response.name, and posts provider "N".
     */
    private class NaverProfileTask extends AsyncTask<String, String, String> {

    	
		/**
		 * Checked exceptions are wrapped in RuntimeException, which doInBackground catches.
		 */
		private HttpURLConnection openConnection(String url) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
			} catch (MalformedURLException e) {
				throw new RuntimeException("API URL이 잘못되었습니다. : " + url, e);
			} catch (IOException e) {
				throw new RuntimeException("연결이 실패했습니다. : " + url, e);
			}
			return conn;
		}

		private String requestGet(String url, Map<String, String> headerMap) {
			HttpURLConnection conn = openConnection(url);
			try {
				conn.setRequestMethod("GET");
				for (Map.Entry<String, String> s : headerMap.entrySet()) {
					conn.setRequestProperty(s.getKey(), s.getValue());
				}

				int responseCode = conn.getResponseCode();
				InputStream is;
				// A non-200 reply is read from the error stream, so its body is still returned and
				// then parsed by onPostExecute.
				if (responseCode == 200) {
					is = conn.getInputStream();
				} else {
					is = conn.getErrorStream();
				}

				String result = readStream(is);
				return result;
			} catch (IOException e) {
				throw new RuntimeException("API 요청과 응답 실패", e);
			} finally {
				// Runs after the body is read and also when a request fails.
				conn.disconnect();
			}
		}

        private String fetchNaverProfile(String token) {
            // For example, token "abc" gives "Bearer abc".
            String header = "Bearer " + token; // Bearer 다음에 공백 추가
            String apiUrl = getString(R.string.NAVER_PROFILE_URL);
            Map<String, String> requestHeaders = new HashMap<>();
            requestHeaders.put("Authorization", header);
            String responseBody = requestGet(apiUrl, requestHeaders);
            System.out.println(responseBody);
            return responseBody;
        }
 
		private String readStream(InputStream is) {
			InputStreamReader isr = new InputStreamReader(is);
			try (BufferedReader br = new BufferedReader(isr)) {
				StringBuilder responseBody = new StringBuilder();

				String line;
				// readLine drops line breaks, so the lines are joined without separators; JSON
				// parsing is unaffected.
				while ((line = br.readLine()) != null) {
					responseBody.append(line);
				}

				return responseBody.toString();
			} catch (IOException e) {
				throw new RuntimeException("API 응답을 읽는데 실패했습니다.", e);
			}
		}
        
        
        @Override
        protected String doInBackground(String... params) {
        	new StringBuilder().append("NaverUserProfileTask doInBackground(").append(params[0]).append(")");
            try {
                return fetchNaverProfile(params[0]);
            } catch (RuntimeException e) {
                // A failed request gives an empty body, which onPostExecute rejects without a result.
                e.printStackTrace();
                return "";
            }
        }
 
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
 
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            new StringBuilder().append("NaverUserProfileTask onPostExecute() response: ").append(response);
            
            try {
                // A body without a "response" object throws JSONException, which is only logged.
                // No message is posted, so the activity stays open until touched.
                JSONObject resInfo = new JSONObject(response).getJSONObject("response");
                String userId = ParsingNetData.getString(resInfo, "id");
                nickName = ParsingNetData.getString(resInfo, "name");
                // A missing or empty name falls back to a string resource.
                if (TextUtils.isEmpty(nickName)) {
                	nickName = context.getString(R.string.str_naver_login_user);
                }
				SnsResult result = new SnsResult("N", naverAccessToken, "", userId);
				Message msg = resultHandler.obtainMessage(0, result);
				resultHandler.sendMessage(msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
