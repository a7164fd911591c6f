package com.mivedor.hotplace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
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
import app.util.dr2;
import app.util.h62;
import app.util.k11;
import app.util.kh4;
import app.util.ki;
import app.util.lh4;
import app.util.m64;
import app.util.nc;
import app.util.w72;

import io.reactivex.disposables.CompositeDisposable;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

public class MyApp extends dr2
{
    private final static String ANALYTICS_TRACKING_ID = "UA-00000000-0";

    private static volatile MyApp instance;

    private static volatile Activity currentActivity = null;

    public Context appContext = null;
    public SharedPrefCtrl prefCtrl = null;
    public ContextHelper contextHelper = null;
    public lh4 mapManager = null;
    public kh4 networkChecker = null;
    public int screenWidth = 0;
    public int screenHeight = 0;
    public int screenDensity = 0;
    public boolean apiKeyReady = false;
    public boolean networkReady = false;
    public boolean initialized = false;

    public static final int EXIT_DELAY_MS = 2000;
    private boolean exitPending = false;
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
        networkChecker = new kh4(context);
        networkReady = networkChecker.s();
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
        if(prefCtrl == null || appContext == null) return null;

        String jwtToken = "";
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
        Date exp = new Date(ActivityUtil.currentTimeMillis() + 1 * 24 * 60 * 60 * 1000);

        try
        {
            if(uid > 0)
            {
                jwtToken = h62.a()
                        .h("uid", uid)
                        .a("exampleco")
                        .b(exp)
                        .F(m64.HS256, "JWT_SECRET_PLACEHOLDER".getBytes("UTF-8"))
                        .r();
            }
            else
            {
                jwtToken = h62.a()
                        .h("uid", 0)
                        .a("exampleco")
                        .b(exp)
                        .F(m64.HS256, "JWT_SECRET_PLACEHOLDER".getBytes("UTF-8"))
                        .r();
            }
        }
        catch (UnsupportedEncodingException e)
        {
            Logger2.log("jwt Exception", "");
            e.printStackTrace();
        }

        Logger2.log("jwtToken", jwtToken == null ? "null" : "created");
        return jwtToken;
    }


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

        Intent intent = new Intent(appContext, ActHotPlace.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        ((Activity) context).finish();
    }

    public void initComponents(Context context)
    {
        if(initialized)
        {
            return;
        }

        appContext = context;
        prefCtrl = new SharedPrefCtrl();
        prefCtrl.Init(appContext);

        contextHelper = new ContextHelper(appContext);
        loadScreenMetrics(appContext);
        initMapApi(context);

        disposables = new CompositeDisposable();
        initialized = true;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;

        FirebaseApp.initializeApp(this);

        w72.j(this, getString(R.string.kakao_app_key)); // kakaotalk
        new StringBuilder().append("MyApp : ").append(w72.a_4.a());

        k11.U(getApplicationContext());

        ki.a(this);

        // Load the AsyncTask class on the main thread
        try
        {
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
        com.bumptech.glide.Glide.d(this).c();
    }

    @Override
    public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        com.bumptech.glide.Glide.d(this).z(level);
    }

    public void exitOnDoubleBack(Context context) {

        if( context == null ) return;

        if( exitPending ) {
            exiting = true;
            exitPending = false;
            nc.v((Activity)context);
            System.runFinalization();
            System.exit(0);
        }
        else {
            Toast.makeText(context, context.getResources().getString(R.string.str_msg_close_app), Toast.LENGTH_SHORT).show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    exitPending = true;

                    int millis = 0;
                    while(millis <= EXIT_DELAY_MS)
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

        SeeonStructure.User user = ParsingNetData.parsingUserData(memberData.data);

        try
        {
            user.phone = PhoneCodec.decode(memberData.data.phone);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // 사용자 정보 세팅
        SeeonStatus.getMyInfo(context).setMeInfo(user);

        boolean isTwt = ParsingNetData.getBoolean(memberData.data.twt);
        boolean isMe2 = ParsingNetData.getBoolean(memberData.data.me2);
        boolean isFace = ParsingNetData.getBoolean(memberData.data.siksinFbkId);

        SeeonStatus.getMyInfo(context).setLinkTwitter(isTwt);
        SeeonStatus.getMyInfo(context).setLinkMe2day(isMe2);
        SeeonStatus.getMyInfo(context).setLinkFaceBook(isFace);

        SeeonStatus.getMyInfo(context).setSetDataBool(true);
    }

    public void initMapApi(Context context)
    {
        if(apiKeyReady)
            return;

        mapManager = new lh4(context);
        networkChecker = new kh4(context);

        mapManager.setOnApiKeyListener(new lh4.i() {
            @Override
            public void b() {
                MyApp.this.apiKeyReady = true;
                MyApp.this.networkReady = networkChecker.s();
            }

            @Override
            public void a(String errorMsg) {
                MyApp.this.apiKeyReady = false;
            }
        });

        mapManager.setSKTMapApiKey(context.getResources().getString(R.string.tmap_api_key));
        mapManager.setLanguage(0);
        mapManager.setMapType(0);
    }
}
