/*
 * Application singleton holding app-wide state: preferences, screen metrics, map managers, an Rx
 * disposable container and the tracked current activity. onCreate records the instance and starts
 * the Firebase, Kakao and Facebook SDKs. initComponents must be called separately before
 * appContext, prefCtrl and the map fields are usable, and the initialized flag limits it to once
 * per process. It also builds HS256 JWTs for API calls, reusing a stored token when one exists,
 * and handles a two-press exit with a timer thread.
 */
package com.mivedor.hotplace;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kakao.sdk.common.KakaoSdk;
import com.mivedor.hotplace.core.SharedPrefCtrl;
import com.mivedor.hotplace.core.components.MyProgressDialog;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.structure.json.function.get_member.res_get_member;
import com.mivedor.hotplace.ui.act.ActHotPlace;

import app.util.ActivityUtil;
import app.util.ContextHelper;
import app.util.Logger2;
import app.util.PhoneCodec;
import app.util.TileMapView;
import app.util.TmapApp;

import androidx.core.app.ActivityCompat;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import io.reactivex.disposables.CompositeDisposable;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class MyApp extends Application
{
    private final static String ANALYTICS_TRACKING_ID = "UA-00000000-0";

    /**
     * Set in onCreate; getInstance throws until then.
     */
    private static volatile MyApp instance;

    /**
     * Null until some activity passes itself to setCurrentActivity.
     */
    private static volatile Activity currentActivity = null;

    public Context appContext = null;
    public SharedPrefCtrl prefCtrl = null;
    public ContextHelper contextHelper = null;
    public TileMapView mapManager = null;
    public TmapApp tmapManager = null;
    /**
     * The screen fields stay 0 until loadScreenMetrics succeeds, and screenDensity above 0 marks
     * the metrics as already loaded.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    public int screenDensity = 0;
    /**
     * Written only by the map API key callback in initMapApi.
     */
    public boolean apiKeyReady = false;
    public boolean tmapAvailable = false;
    public boolean initialized = false;

    /**
     * Length of the window, in milliseconds, in which a second exitOnDoubleBack call exits.
     */
    public static final int EXIT_DELAY_MS = 2000;
    /**
     * Volatile because the timer thread writes it while UI calls read it.
     */
    private volatile boolean exitPending = false;
    private boolean exiting = false;

    public CompositeDisposable disposables;

    private MyProgressDialog progressDialog = null;


    public static Activity getCurrentActivity()
    {
        return currentActivity;
    }

    /**
     * singleton 애플리케이션 객체를 얻는다.
     * @return singleton 애플리케이션 객체
     */
    public static MyApp getInstance() {
        // Thrown when called before onCreate has set the instance.
        if (instance == null)
            throw new IllegalStateException("this application does not inherit com.kakao.GlobalApplication");
        return instance;
    }

    public static void setCurrentActivity(Activity activity)
    {
        currentActivity = activity;
    }

    public static void sendScreenName(Activity activity, String screenName)
    {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        mFirebaseAnalytics.setCurrentScreen(activity, screenName, null);
    }

    public MyApp(){ }

    public MyApp(Context context)
    {
    }

    public boolean loadScreenMetrics(Context context)
    {
        // Once density is known the metrics are not read again, even for another context.
        if(screenDensity > 0)
        {
            return true;
        }

        if(context == null)
        {
            return false;
        }

        try
        {
            // 디바이스의 해상도 정보
            DisplayMetrics metrics = new DisplayMetrics();
            // Only an Activity can supply a window manager here; any other context type lands in
            // the catch and gives false.
            Activity act = (Activity) context;
            act.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            screenDensity = metrics.densityDpi;
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
            return false;
        }

        // True only when both dimensions came out positive.
        if(screenWidth > 0 && screenHeight > 0)
        {
            return true;
        }

        return false;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void initNetworkChecker(Context context)
    {
        // Replaces any manager created by initMapApi and refreshes tmapAvailable from it.
        tmapManager = new TmapApp(context);
        tmapAvailable = tmapManager.isInstalled();
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }


    public void printKeyHash()
    {
        try
        {
            // Each signing certificate is hashed with SHA (SHA-1) and logged as Base64 with the
            // DEFAULT flag (0), which appends a newline.
            PackageInfo info = getPackageManager().getPackageInfo("com.mivedor.hotplace", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures)
            {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Logger2.log("KeyHash:", Base64.encodeToString(md.digest(), 0));
            }
        }
        catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
    }

    public String getBaseUrl()
    {
        // isRealServer wins over isStageServer, and with neither set the dev host is used;
        // appContext must already be set by initComponents.
        if(SeeonStatus.isRealServer)
        {
            return "https://"+appContext.getString(R.string.HOTPLACE_REAL_URL);
        }
        else if(SeeonStatus.isStageServer)
        {
            return "https://"+appContext.getString(R.string.HOTPLACE_STAGE_URL);
        }
        else
        {
            return "https://"+appContext.getString(R.string.HOTPLACE_DEV_URL);
        }
    }

    public String getJwtToken()
    {
        // Returns null until initComponents has set both fields.
        if(prefCtrl == null || appContext == null) return null;

        String jwtToken = "";
        // A stored token is reused only if it is non-empty and longer than 15 characters;
        // otherwise a fresh one is built from the stored user's uid and is not written back.
        if(!prefCtrl.getSpJwtToken().equals("") && prefCtrl.getSpJwtToken().length() > 15)
        {
            jwtToken = prefCtrl.getSpJwtToken();
        }
        else
        {
            jwtToken = buildJwtToken(SeeonStatus.getMyInfo(appContext).getUid());
        }

        return jwtToken;
    }

    public String buildJwtToken(int uid)
    {
        Logger2.log("jwt build start", "");
        String jwtToken = null;
        // Expiry is now plus 1*24*60*60*1000 = 86,400,000 ms, one day.
        Date exp = new Date(ActivityUtil.currentTimeMillis() + 1 * 24 * 60 * 60 * 1000);

        try
        {
            // Any uid of 0 or below, negatives included, produces a token whose uid claim is 0;
            // the two branches differ only in that claim.
            if(uid > 0)
            {
                jwtToken = Jwts.builder()
                        .claim("uid", uid)
                        .setIssuer("exampleco")
                        .setExpiration(exp)
                        .signWith(SignatureAlgorithm.HS256, "JWT_SECRET_PLACEHOLDER".getBytes("UTF-8"))
                        .compact();
            }
            else
            {
                jwtToken = Jwts.builder()
                        .claim("uid", 0)
                        .setIssuer("exampleco")
                        .setExpiration(exp)
                        .signWith(SignatureAlgorithm.HS256, "JWT_SECRET_PLACEHOLDER".getBytes("UTF-8"))
                        .compact();
            }
        }
        catch (UnsupportedEncodingException e)
        {
            Logger2.log("jwt Exception", "");
            e.printStackTrace();
        }

        // Logs only whether a token exists, never the token itself.
        Logger2.log("jwtToken", jwtToken == null ? "null" : "created");
        return jwtToken;
    }


    /**
     * Same reuse rule as getJwtToken, but the fallback token carries the given uid rather than the
     * stored user's.
     */
    public String getJwtTokenForUid(int uid)
    {
        if(prefCtrl == null || appContext == null) return null;

        String jwtToken = "";
        if(!prefCtrl.getSpJwtToken().equals("") && prefCtrl.getSpJwtToken().length() > 15)
        {
            jwtToken = prefCtrl.getSpJwtToken();
        }
        else
        {
            jwtToken = buildJwtToken(uid);
        }

        return jwtToken;
    }

    public void moveToHotPlace(Context context)
    {
        if(context == null) return;

        Intent intent = new Intent(context, ActHotPlace.class);
        // CLEAR_TOP reuses an ActHotPlace already on the back stack and finishes the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    public void initComponents(Context context)
    {
        // Later calls are no-ops, so a different context passed afterwards is ignored.
        if(initialized)
        {
            return;
        }

        appContext = context;
        prefCtrl = new SharedPrefCtrl();
        prefCtrl.Init(appContext);

        contextHelper = new ContextHelper(appContext);
        // Metrics load only if appContext is an Activity; otherwise they stay 0 here.
        loadScreenMetrics(appContext);
        initMapApi(context);

        // disposables stays null until this point.
        disposables = new CompositeDisposable();
        initialized = true;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;

        // Firebase is initialised before the other SDKs and before any analytics call.
        FirebaseApp.initializeApp(this);

        KakaoSdk.init(this, getString(R.string.kakao_app_key)); // kakaotalk
        new StringBuilder().append("MyApp : ").append(KakaoSdk.INSTANCE.getAppKey());

        FacebookSdk.sdkInitialize(getApplicationContext());

        AppEventsLogger.activateApp(this);

        // Load the AsyncTask class on the main thread
        try
        {
            // Loading the class here forces AsyncTask's static initialisation to happen on the
            // main thread.
            Class.forName("android.os.AsyncTask");
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        // Glide's in-memory caches are dropped whenever the system reports low memory.
        com.bumptech.glide.Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // The platform trim level is forwarded unchanged, so Glide decides how much to release.
        com.bumptech.glide.Glide.get(this).trimMemory(level);
    }

    public void exitOnDoubleBack(Context context) {

        if( context == null ) return;

        // A call while the window is open finishes every activity in the task's affinity, then
        // ends the process with exit code 0.
        if( exitPending ) {
            exiting = true;
            exitPending = false;
            ActivityCompat.finishAffinity((Activity)context);
            System.runFinalization();
            System.exit(0);
        }
        else {
            // A first call shows the prompt and starts a thread that keeps the exit window open.
            Toast.makeText(context, context.getResources().getString(R.string.str_msg_close_app), Toast.LENGTH_SHORT).show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    exitPending = true;

                    int millis = 0;
                    // The loop sleeps 1000 ms per pass, so millis goes 0, 1000, 2000 and stops
                    // after two passes; a delay not divisible by 1000 would be rounded up to the
                    // next full second.
                    while(millis < EXIT_DELAY_MS)
                    {
                        final int sleepTime = 1000;
                        millis += sleepTime;
                        ActivityUtil.sleep(sleepTime);  // 1 double tap 1.0 sec
                    }

                    // delay finished
                    if( exitPending ) {
                        exitPending = false;
                    }
                }
            }).start();
        }
    }


    public void saveMemberInfo(Context context, res_get_member memberData)
    {
        if(memberData == null || context == null) return;

        // The user record is built from memberData.data before the phone field is replaced.
        SeeonStructure.User user = ParsingNetData.parsingUserData(memberData.data);

        try
        {
            // If decoding fails the error is printed and the user keeps whatever phone value
            // parsing gave it.
            user.phone = PhoneCodec.decode(memberData.data.phone);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // 사용자 정보 세팅
        SeeonStatus.getMyInfo(context).setMeInfo(user);

        // Each social link flag goes through ParsingNetData.getBoolean before being stored.
        boolean isTwt = ParsingNetData.getBoolean(memberData.data.twt);
        boolean isMe2 = ParsingNetData.getBoolean(memberData.data.me2);
        boolean isFace = ParsingNetData.getBoolean(memberData.data.siksinFbkId);

        SeeonStatus.getMyInfo(context).setLinkTwitter(isTwt);
        SeeonStatus.getMyInfo(context).setLinkMe2day(isMe2);
        SeeonStatus.getMyInfo(context).setLinkFaceBook(isFace);

        // Marked as set only after the user and all three link flags have been stored.
        SeeonStatus.getMyInfo(context).setSetDataBool(true);
    }

    public void initMapApi(Context context)
    {
        // Skips only after a successful key check; before any callback or after an error, each
        // call builds new managers.
        if(apiKeyReady)
            return;

        mapManager = new TileMapView(context);
        tmapManager = new TmapApp(context);

        // The listener is attached before the key is supplied below.
        mapManager.setOnApiKeyListener(new TileMapView.ApiKeyListener() {
            @Override
            public void onApiKeySuccess() {
                MyApp.this.apiKeyReady = true;
                // On success, tmapAvailable is refreshed from the manager created in this same
                // call.
                MyApp.this.tmapAvailable = tmapManager.isInstalled();
            }

            @Override
            public void onApiKeyError(String errorMsg) {
                MyApp.this.apiKeyReady = false;
            }
        });

        mapManager.setSKTMapApiKey(context.getResources().getString(R.string.tmap_api_key));
        // Language and map type are both set to 0 as part of the initial map setup.
        mapManager.setLanguage(0);
        mapManager.setMapType(0);
    }
}
