/*
 * Runs one API request as an AsyncTask. onPreExecute shows an optional progress dialog and marks
 * the task running. doInBackground resolves the URL from ApiEndpoints by request type and sends
 * the form entity over HttpsURLConnection, as a POST body or a GET query, with a device header; it
 * returns the response JSON. onPostExecute parses a result code and routes it to
 * NetResultListener. Failures are posted as codes 999 or 888 to a Handler that tells the listener
 * and may show a toast, and cancellation goes through a second Handler. send and receive form a
 * separate blocking path over the Apache client built in init, and send must come first.
 */
package com.mivedor.hotplace.core.network;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyProgressDialog;
import com.mivedor.hotplace.core.data.Installation;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.parser.ParsingNetData;

import retrofit2.Response;
import app.util.ApiEndpoints;
import app.util.AesCrypto;
import app.util.AppUtils;
import app.util.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Only the first form entity passed to execute is read. Progress values are string resource ids,
 * and the result is the response JSON or null when a failure has already been reported.
 */
public class NetworkModule extends AsyncTask<UrlEncodedFormEntity, Long, JSONObject> {

    private HostnameVerifier m_HostnameVerifier = null ;
    private DefaultHttpClient m_HttpClient = null ;
    /**
     * Connection of the current doInBackground attempt, kept in a field so that netCancelHandler
     * can disconnect it from the main thread.
     */
    private HttpsURLConnection m_HttpConn = null ;
    private URL m_URL = null ;

    private Context m_Context;
    private MyApp m_App;
    /**
     * Written by send and read by receive; it is null until send has run for a non-zero request
     * type.
     */
    private HttpResponse response;
    /**
     * Apache client built by init and used by send; netCancelHandler returns early when it is
     * null, so cancelling depends on init having succeeded.
     */
    private HttpClient httpClient;
    private String[] urlAddParam = new String[1];
    private NetResultListener mNetResultListener;

    /**
     * Last URL, method and parameters, used by the log lines in receive; doInBackground updates
     * the URL and parameters but not the method.
     */
    private String m_strReqUrl = null;
    private String m_strMethod = null;
    private String m_strParam = null;

    /**
     * ApiEndpoints request id: it selects the URL, the parser used in onPostExecute and whether
     * the result code is checked. send does nothing for 0.
     */
    private int requestType = 0;
    private long startTime;
    private MyProgressDialog progressDialog;
    /**
     * Set in onPreExecute and cleared in onPostExecute; onPreExecute reads it to block a duplicate
     * run when duplicatable is false.
     */
    private boolean isRunning = false;
    /**
     * The flags below are set through the setters and read during onPreExecute, doInBackground and
     * onPostExecute, so they must be set before execute.
     */
    private boolean doDialog = true;
    private boolean doToast = true;
    private boolean duplicatable = false;
    private boolean parsingResult = true;
    private boolean requestPost = true;

    /**
     * Called on the main thread from onPostExecute or the Handlers; the boolean values they return
     * are ignored here.
     */
    public interface NetResultListener {
        boolean onNetReceive(int type, SeeonStructure.NetResult result, JSONObject jObject);
        boolean onNetError(int type, int errorCode, String errorMsg);
        boolean onNetCancel();
    }

    /**
     * Callback shape for calls that return a response with no body or a throwable.
     */
    public interface NetResultListener2 {
        boolean onNetReceive(Response<Void> response);
        boolean onNetError(Throwable e);
    }

    /**
     * timeOutSec goes to init(int) and so only affects the Apache client used by send;
     * doInBackground uses its own fixed 10 s timeouts.
     */
    public NetworkModule(
            Context context,
            MyApp myApp,
            int timeOutSec,
            int requestType,
            NetResultListener listener) {

        mNetResultListener = listener;
        m_Context = context;
        m_App = myApp;

        setType(requestType);
        init(timeOutSec);
    }

    /**
     * Same as the constructor above, but the Apache client gets the 20 s timeouts from init().
     */
    public NetworkModule(Context context, MyApp myApp, int requestType, NetResultListener listener) {
        mNetResultListener = listener ;
        m_Context = context;
        m_App = myApp;

        setType(requestType);
        init();
    }

    /**
     * Headers for web content: the device header from getHeaderValue, named by the app_name_en
     * string, plus a webview flag and the network key. A null context gives an empty map.
     */
    public static Map<String, String> getHeaderMapValue(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        if (context != null) {

            hashMap.put(context.getResources().getString(R.string.app_name_en), getHeaderValue(context));
            hashMap.put("webview", "true");
            hashMap.put("key", SeeonStatus.getMyInfo(context).getNetKey());

        }
        return hashMap;
    }

    /**
     * Builds comma-separated key="value" pairs, e.g. key="k",appId="3",...,did="d", with did last
     * and no trailing comma. If the package is not found, app_version is left out, and if
     * encryption fails, signature is left out; every other pair is still present.
     */
    public static String getHeaderValue(Context context) {

        String header = "";
        String key = "";
        String phone_model = ""; //단말모델명
        String os_version = "";  //단말OS버전
        String phone_width = "";  //해상도width
        String phone_height = ""; //해상도Height
        String country = "";      //국가코드
        String market = "";  //플레이스토어 종류
        String appVersion = "";   //버전명
        String timestamp = "";   //timestamp
        String signature = "";   //signature
        String did = ""; //디바이스 id

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        key = SeeonStatus.getMyInfo(context).getNetKey();
        phone_model = Build.MODEL;
        os_version = Build.VERSION.RELEASE;
        // The country comes from the current mobile network, so it can be empty when there is no
        // network or SIM.
        country = telephonyManager.getNetworkCountryIso();
        market = SeeonStatus.market.toString();

        // Builds for the Samsung store report the Google market value in the header.
        if(SeeonStatus.market == SeeonStatus.MARKET.SAMSUNGAPPS) {
            market = SeeonStatus.MARKET.GOOGLE.toString();
        }

        // The same millisecond timestamp is written to the header and used as signature input, so
        // both describe one moment.
        timestamp = ""+System.currentTimeMillis();
        phone_width = "" + displayMetrics.widthPixels;
        phone_height = "" + displayMetrics.heightPixels;
        header += "key=" + "\"" + key + "\",";
        header += "appId=" + "\"" + "3" + "\",";
        header += "phone_type=" + "\"" + "A" + "\",";
        header += "phone_model=" + "\"" + phone_model + "\",";
        header += "os_version=" + "\"" + os_version + "\",";
        header += "phone_width=" + "\"" + phone_width + "\",";
        header += "phone_height=" + "\"" + phone_height + "\",";
        header += "country=" + "\"" + country + "\",";
        header += "market=" + "\"" + market + "\",";

        TimeZone mTimezone = TimeZone.getDefault();
        header += "timezone=" + "\"" + mTimezone.getID() + "\",";

        Locale mLocale = Locale.getDefault();
        header += "locale=" + "\"" + mLocale + "\",";

        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            header += "app_version=" + "\"" + appVersion + "\",";
        } catch (PackageManager.NameNotFoundException e) {
        }

        header += "timestamp=" + "\"" + timestamp + "\",";

        try {
            // The signature is the AesCrypto encryption of the key followed by the timestamp text.
            signature = AesCrypto.encrypt(key + timestamp);
            header += "signature=" + "\"" + signature + "\",";
        } catch (Exception e) {
            e.printStackTrace();
        }

        did = Installation.id(context);
        header += "did=" + "\"" + did + "\"";

        return header;
    }

    /**
     * Shorter header with unquoted pairs, e.g. appId=3,phoneType=A,device=M,os=R,appVersion=V;
     * when the package is not found, the version is ver00000.
     */
    public static String getHeaderValueV2(Context context) {
        String appVersion = "";   //버전명

        context.getResources().getDisplayMetrics();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String phone_model = Build.MODEL;
        String os_version = Build.VERSION.RELEASE;

        String header = "";
        header += "appId=" + "3" + ",";
        header += "phoneType=" + "A" + ",";
        header += "device=" + phone_model + ",";
        header += "os=" + os_version + ",";

        try {
            appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            header += "appVersion=" + appVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            header += "appVersion=" + "ver00000";
        }

        return header;
    }

    /**
     * Runs on the looper of the thread that created this task and turns code 999 (unknown) or 888
     * (network) into onNetError, plus an optional toast.
     */
    Handler error_msg_handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            int err_msg_res = 0;

            switch(msg.what)
            {
                case 999 : err_msg_res = R.string.error_unknown; break;
                case 888 : err_msg_res = R.string.error_net; break;
            }

            // When toasts are off, the code has no mapped message, or the task was cancelled, only
            // the listener is told and no toast is shown.
            if (doToast == false || err_msg_res == 0 || isCancelled()) {
                mNetResultListener.onNetError(requestType, msg.what,  m_Context.getResources().getString(err_msg_res));
                return ;
            }

            if (mNetResultListener != null && m_Context != null) {

                mNetResultListener.onNetError(requestType, msg.what, m_Context.getResources().getString(err_msg_res));

                // 해당 패키지가 설치된 단말에서는 토스트를 띄우지 않음
                boolean skt = false;
                // The toast is skipped when a particular phone package is installed;
                // NameNotFoundException from getPackageInfo means that package is absent.
                try {
                    PackageManager packageManager = m_Context.getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(
                            "com.skt.prod.phone",
                            PackageManager.GET_META_DATA);
                    ApplicationInfo appInfo = packageInfo.applicationInfo;
                    skt = true;
                } catch (PackageManager.NameNotFoundException e) {
                    skt = false;
                }

                if(skt == false) {
                    Toast.makeText(m_Context, err_msg_res, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Called when the user cancels the progress dialog; it queues message 0, so netCancelHandler
     * does the cancelling when the handler's looper next runs.
     */
    DialogInterface.OnCancelListener DialogCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {

            Thread t = new Thread(){
                public void run() {
                    netCancelHandler.sendEmptyMessage(0);
                }

            };
            t.run();
        }
    };

    /**
     * Cancels the task with interruption, shuts down the Apache client's connections, disconnects
     * the current HTTPS connection and calls onNetCancel. After cancel, AsyncTask calls
     * onCancelled rather than onPostExecute, so no receive callback follows.
     */
    Handler netCancelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            if (httpClient == null) {return;}
            cancel(true);
            httpClient.getConnectionManager().shutdown();
            if (m_HttpConn != null) {m_HttpConn.disconnect();}
            if (mNetResultListener != null) {
                mNetResultListener.onNetCancel();
            }
        };
    };

    /**
     * Public way to cancel, with the same effect as cancelling the dialog.
     */
    public void cancelNet() {

        Thread t = new Thread(){
            public void run() {
                netCancelHandler.sendEmptyMessage(0);
            }
        };
        t.run();
    }

    /**
     * Runs on the worker thread. If execute was called with no entity, params[0] throws inside the
     * try, and the call ends as error 888 unless the task was cancelled.
     */
    @Override
    protected JSONObject doInBackground(UrlEncodedFormEntity... params) {

        int paramsIdx = 0;
        int index = 0;
        startTime = System.currentTimeMillis();

        // Without network the loop sleeps 3 s between checks: index 0, 1 and 2 retry and index 3
        // gives up, so four checks over about 9 s, then error 888. With network there is a single
        // attempt, and an exception also ends in 888 unless the task was cancelled.
        while (true) {
            if (ApiEndpoints.isNetworkAvailable(m_Context)) {

                BufferedReader br = null ;
                try {

                    // Wraps the process-wide default factory in NoSSLv3Factory once; the
                    // instanceof check stops later requests from wrapping it again.
                    if (!(HttpsURLConnection.getDefaultSSLSocketFactory() instanceof NoSSLv3Factory)) {
                        HttpsURLConnection.setDefaultSSLSocketFactory(new NoSSLv3Factory(HttpsURLConnection.getDefaultSSLSocketFactory()));
                    }

                    String resData = null;
                    String strMethod = null;

                    // Connect and read timeouts of 10 s for both methods on this path.
                    int nTimeOut = 10 * 1000 ;
                    int nHttpStatusCode = 0 ;
                    String strReqUrl = null ;

                    if (requestPost == true) {
                        strMethod = "POST";

                        strReqUrl = ApiEndpoints.getUrl(m_Context,requestType).trim() ;
                        m_strReqUrl = strReqUrl;

                        m_URL = new URL(strReqUrl);
                        m_HttpConn = (HttpsURLConnection)m_URL.openConnection();
                        m_HttpConn.setConnectTimeout(nTimeOut);
                        m_HttpConn.setReadTimeout(nTimeOut);
                        m_HttpConn.setDoInput(true);
                        m_HttpConn.setDoOutput(true);
                        m_HttpConn.setRequestMethod("POST");
                        // The device header is built again for each request, so its timestamp and
                        // signature are current.
                        m_HttpConn.setRequestProperty(m_Context.getResources().getString(R.string.app_name_en), getHeaderValue(m_Context)) ;
                        if( m_App != null )
                        {
                            // For POST, URLs ending in .api get no token header, and a null or
                            // empty stored token is never sent.
                            if( strReqUrl.endsWith(".api") == false )
                            {
                                String tokenVal = m_App.prefCtrl.getSpJwtToken() ;

                                if( tokenVal != null && tokenVal.length() > 0 )
                                {
                                    m_HttpConn.addRequestProperty("siksinOauth", tokenVal) ;
                                }
                            }
                        }

                        //Request Parameter 가져오고
                        m_strParam = EntityUtils.toString(params[paramsIdx]);

                        // An empty parameter string is not written, so the POST goes out with no
                        // body.
                        if (m_strParam != null && !m_strParam.equals("")) {
                            //Request Parameter 전송
                            OutputStream os = m_HttpConn.getOutputStream();
                            os.write(m_strParam.getBytes("UTF-8"));
                            os.close();
                        }
                    }
                    else {
                        strMethod = "GET";
                        m_strParam = EntityUtils.toString(params[paramsIdx]);
                        // GET appends the encoded parameters after a question mark, e.g. base u
                        // and a=1&b=2 give u?a=1&b=2; the token header is set whenever m_App
                        // exists.
                        strReqUrl = ApiEndpoints.getUrl(m_Context,requestType).trim()+"?"+m_strParam ;
                        m_strReqUrl = strReqUrl;

                        m_URL = new URL(strReqUrl);
                        m_HttpConn = (HttpsURLConnection)m_URL.openConnection();
                        m_HttpConn.setConnectTimeout(nTimeOut);
                        m_HttpConn.setReadTimeout(nTimeOut);
                        m_HttpConn.setDoInput(true);
                        m_HttpConn.setDoOutput(false);
                        m_HttpConn.setRequestMethod("GET");
                        m_HttpConn.setRequestProperty(m_Context.getResources().getString(R.string.app_name_en), getHeaderValue(m_Context)) ;

                        if( m_App != null )
                        {
                            m_HttpConn.setRequestProperty("siksinOauth",m_App.getJwtToken());
                        }

                    }
                    // getResponseCode sends the request and blocks until the status line arrives.
                    nHttpStatusCode = m_HttpConn.getResponseCode() ;

                    br = null ;

                    // A non-200 body is read from the error stream so that the server's reply can
                    // be logged before failing.
                    if( nHttpStatusCode != 200 )
                        br = new BufferedReader(new InputStreamReader(m_HttpConn.getErrorStream()));
                    else
                        br = new BufferedReader(new InputStreamReader(m_HttpConn.getInputStream()));

                    // Line breaks are dropped when the body lines are joined.
                    StringBuffer sb = new StringBuffer() ;
                    String tmp = null ;
                    while ( (tmp = br.readLine() ) != null )
                    {
                        sb.append(tmp);
                    }
                    String strBuff = sb.toString();
                    resData = strBuff;

                    if (resData == null) {
                        error_msg_handler.sendEmptyMessage(999);
                        return null ;
                    }

                    Logger2.log("Method =>", strMethod);
                    Logger2.log("Param =>", m_strParam);
                    Logger2.log(m_Context.getResources().getString(R.string.app_name_en)+"=>", getHeaderValue(m_Context));
                    Logger2.log("reqUrl => " + strReqUrl + " : resData =>", resData + "(HttpStatusCode : "+nHttpStatusCode+")");

                    // Any status other than 200 is reported as 999 after logging, even when the
                    // body holds JSON.
                    if( nHttpStatusCode != 200 )
                    {
                        error_msg_handler.sendEmptyMessage(999);
                        return null ;
                    }

                    // The connection is disconnected here and again in the finally block below.
                    m_HttpConn.disconnect() ;
                    // A body that is not valid JSON throws here and, through the catch below, ends
                    // as error 888.
                    return new JSONObject(resData);
                } catch (Exception e) {
                    e.printStackTrace();
                    // When cancelling caused the failure, no error is posted, because
                    // netCancelHandler has already called onNetCancel.
                    if (isCancelled()) {return null;}
                } finally {
                    if (br != null) {
                        try { br.close(); } catch (IOException ignored) {}
                    }
                    if (m_HttpConn != null) {m_HttpConn.disconnect();}
                }
                // Reached only after an exception while the network was available, so there is no
                // retry and error 888 follows.
                break;
            }

            //network not available : 3초 간격으로 최대 3번 재시도
            if (index >= 3) {
                break;
            }
            // The value is a string resource id that onProgressUpdate shows as a toast on the main
            // thread.
            if (doToast) {publishProgress((long) R.string.restart);}
            index++;
            try {
                Thread.sleep(3000);
            } catch (Exception e) {e.printStackTrace();}
        }
        error_msg_handler.sendEmptyMessage(888);
        return null;
    }

    public int getType(){
        return requestType;
    }

    /**
     * Builds the Apache client used by send and checked by netCancelHandler, with 20 s connect and
     * socket timeouts; an exception leaves httpClient null.
     */
    public void init() {
        try{
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 1000*20);
            HttpConnectionParams.setSoTimeout(httpParams, 1000*20);
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            if (SeeonStatus.isRealServer == true || SeeonStatus.isStageServer == true) {
                httpClient = new DefaultHttpClient(httpParams);
            }
            else {
                httpClient = new DefaultHttpClient(httpParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as init() with the timeout given in seconds, e.g. 15 gives 15000 ms for both connect
     * and socket timeouts.
     */
    public void init(int timeout) {
        try{
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 1000*timeout);
            HttpConnectionParams.setSoTimeout(httpParams, 1000*timeout);

            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            httpClient = new DefaultHttpClient(httpParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True for result codes 10100 to 10107 and for 10200, which onPostExecute treats as key
     * errors; a non-numeric code throws NumberFormatException.
     */
    public boolean isKeyError(String errCode){
        switch(Integer.parseInt(errCode)){
            case 10100:
            case 10101:
            case 10102:
            case 10103:
            case 10104:
            case 10105:
            case 10106:
            case 10107:
            case 10200:
                return true;
        }
        return false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Only calls the base method, so isRunning and the progress dialog stay as they were after a
     * cancel.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * Runs on the main thread with the JSON from doInBackground. It may be null after an error was
     * already posted. It closes the dialog, then either passes the raw JSON on or parses a result
     * and routes it by type and code.
     */
    @Override
    protected void onPostExecute(JSONObject jsonObject) {

        SeeonStructure.NetResult result = null;

        try {
            if (progressDialog != null) {progressDialog.dismiss(); progressDialog = null;}
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog = null;
        }

        // With parsing off, the raw JSON goes straight to onNetReceive with a null result, even
        // when it is null after a failure.
        if(parsingResult == false) {
            mNetResultListener.onNetReceive(requestType, null, jsonObject);
            isRunning = false;
            return ;
        }

        try {
            // ORDER_DETAIL requests use their own result parser.
            if (requestType == ApiEndpoints.ORDER_DETAIL) {
                result = ParsingNetData.parsingInsungResult(m_Context, jsonObject);
            }
            else {
                result = ParsingNetData.parsingResult(m_Context, jsonObject);
            }
        }catch(Exception e){
            e.printStackTrace();
            error_msg_handler.sendEmptyMessage(999);
        }

        // If parsing yields nothing, no listener method is called here; only the running flag is
        // cleared. A parsing exception has already reported error 999 above.
        if (result == null) {
            isRunning = false;
            return ;
        }

        if (mNetResultListener != null) {
            // These request types always go to onNetReceive whatever their code, and so do codes
            // 000 and 1000 for any type; for these types the listener must check result.code
            // itself.
            if ( requestType == ApiEndpoints.MAP
                    || requestType == ApiEndpoints.LIST
                    || requestType == ApiEndpoints.MAIN
                    || requestType == ApiEndpoints.MAGAZINE_LIST
                    || requestType == ApiEndpoints.REPORT_CODE
                    || requestType == ApiEndpoints.REPORT
                    || result.code.equals("000") == true
                    || result.code.equals("1000") == true ) {
                mNetResultListener.onNetReceive(requestType, result, jsonObject);
            }
            else {
                // Key errors clear the stored user info. Code 10100 shows a login toast and does
                // not call onNetError; the other key codes do call it.
                if (isKeyError(result.code)) {
                    if (result.code.equals("10100")){
                        Toast.makeText(
                                m_Context,
                                m_Context.getResources().getString(R.string.str_please_login),
                                Toast.LENGTH_SHORT).show() ;
                    }
                    else {
                        mNetResultListener.onNetError(requestType, Integer.parseInt(result.code), result.msg);
                    }
                    SeeonStatus.getMyInfo(m_Context).removeData();

                }
                else {
                    // The code is passed to Integer.parseInt, so it must be numeric here.
                    mNetResultListener.onNetError(requestType, Integer.parseInt(result.code), result.msg);
                }
            }
        }

        // In error popup mode, every code other than 000 also shows a developer alert, including
        // 1000 and types routed to onNetReceive; a failed alert is ignored.
        if(result.code != null && !result.code.equals("000") && SeeonStatus.isErrorPopupMode == true)
        {
            try{
                AppUtils.showAlert(m_Context, "Error", "code: " + result.code + "\nmsg: " + result.msg +"\n" + m_Context.getResources().getString(R.string.msg_for_dev));
            }
            catch(Exception e)
            {

            }
        }

        isRunning = false;
    }

    /**
     * Shows a cancelable progress dialog wired to DialogCancelListener before the work starts,
     * when dialogs are on and none is showing yet.
     */
    @Override
    protected void onPreExecute() {
        try {
            if (doDialog && m_Context != null && DialogCancelListener != null && progressDialog == null) {
                progressDialog = MyProgressDialog.show(m_Context, "", "", true, true, DialogCancelListener);
            }
        } catch (Exception e) {e.printStackTrace();}
        // If isRunning is already set and duplicates are not allowed, the cancel handler is
        // triggered and isRunning is left unchanged.
        if (isRunning && duplicatable == false) {

            Thread t = new Thread(){
                public void run() {
                    netCancelHandler.sendEmptyMessage(0);
                }
            };
            t.run();

            return;
        }
        isRunning = true;
    }

    /**
     * values[0] is an int resource id carried as a Long; it is turned back into an int by parsing
     * its decimal text, which fits because it started as an int.
     */
    @Override
    protected void onProgressUpdate(Long... values) {
        if (m_Context != null) {
            Toast.makeText(m_Context, Integer.parseInt(values[0]+""), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads and parses the body of the response stored by send. It returns null when there is no
     * response, and a non-JSON body throws to the caller. It logs only when method, parameters,
     * URL and data are all set.
     */
    public JSONObject receive() throws Exception {

        if (response != null) {

            String data = read(response.getEntity().getContent());

            if (m_strMethod !=null && m_strParam != null && m_strReqUrl != null && data != null) {
                Logger2.log("Method:" + m_strMethod);
                Logger2.log("Param: " + m_strParam);
                Logger2.log(m_strReqUrl +":"+data);
            }
    		JSONObject json = null;
    		try{
    			json = new JSONObject(data);
    		}catch(Exception e){//json parsing exception
    			throw e;
    		}
            return json;
        }
        return null;
    }

    /**
     * Joins all lines without separators through a 1000-char buffer, then closes the stream.
     */
    private String read(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
        for (String line = r.readLine(); line != null; line = r.readLine()) {sb.append(line);}
        in.close();
        return sb.toString();
    }

    /**
     * Blocking request through the Apache client, so it must run off the main thread. Type 0 only
     * logs and leaves response as it was, so a later receive sees the earlier response or null.
     */
    public void send(UrlEncodedFormEntity params) throws Exception{
        HttpRequestBase baseReq = null;
        if (requestType != 0) {
            m_strReqUrl = ApiEndpoints.getUrl(m_Context,requestType);

            if(requestPost == true) {
                HttpPost post = new HttpPost(m_strReqUrl.trim()); baseReq = post;
                baseReq.addHeader(m_Context.getResources().getString(R.string.app_name_en), getHeaderValue(m_Context)) ;
                // The entity is sent as the POST body and also read into m_strParam for logging.
                post.setEntity(params);

                m_strMethod = "POST";
                m_strParam = EntityUtils.toString(params);

                Logger2.log("header: " + baseReq.getHeaders(m_Context.getResources().getString(R.string.app_name_en))[0].getValue());

            }
            else{
                // GET puts the encoded parameters in the query string, as the GET branch of
                // doInBackground does.
                HttpGet get = new HttpGet(m_strReqUrl.trim()+"?"+EntityUtils.toString(params)); baseReq = get;
                baseReq.addHeader(m_Context.getResources().getString(R.string.app_name_en), getHeaderValue(m_Context)) ;

                m_strMethod = "GET";
                m_strParam = EntityUtils.toString(params);

                Logger2.log("header: " + baseReq.getHeaders(m_Context.getResources().getString(R.string.app_name_en))[0].getValue());
            }
            // Stores the response for receive; receive reads its entity later.
            response = httpClient.execute(baseReq);
        }
        else{
            Logger2.log("invalid requestType");
        }
    }

    public void setDuplicatable(boolean b) {
        duplicatable = b;
    }

    public void setOnDialog(boolean b) {
        doDialog = b;
    }

    public void setOnToast(boolean b) {
        doToast = b;
    }

    public void setParsingResult(boolean b) {
        parsingResult = b;
    }

    public void setRequestPost(boolean requestPost) {
        this.requestPost = requestPost;
    }

    public void setTimeOut(int timeout) {
    }

    public void setType(int type) {
        requestType = type;
    }

    public void setUrlAddParam(String UrlAddParam) {
        urlAddParam[0] = UrlAddParam;
    }
}
