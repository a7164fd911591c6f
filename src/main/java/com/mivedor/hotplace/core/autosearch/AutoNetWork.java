/*
 * Runs one API request per task on a background thread and hands the JSON reply to a
 * NetResultListeners callback on the thread that built the task. doInBackground waits for
 * connectivity and opens an HttpsURLConnection to the URL that ApiEndpoints gives for requestType.
 * It sends the form entity as a POST body or a GET query string, with a header built by
 * getHeaderValue. onPostExecute then either passes the raw object on, or parses it with
 * ParsingNetData and routes it to onNetReceive, to onNetError or, for key errors, to a restart at
 * ActAppInit. Worker-thread errors reach the listener through error_msg_handler and cancellation
 * runs through netCancelHandler. send and receive form a separate synchronous path over the Apache
 * client built by init.
 */
package com.mivedor.hotplace.core.autosearch;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyProgressDialog;
import com.mivedor.hotplace.core.data.Installation;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.core.network.NoSSLv3Factory;
import com.mivedor.hotplace.core.parser.ParsingNetData;
import com.mivedor.hotplace.ui.act.ActAppInit;

import app.util.ApiEndpoints;
import app.util.AesCrypto;
import app.util.AppUtils;
import app.util.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AutoNetWork extends AsyncTask<UrlEncodedFormEntity, Long, JSONObject> {
    Context ctx;
    MyProgressDialog progressDialog;
    NetResultListeners mNetResultListener;

    HttpResponse response;
    HttpClient httpClient;

    /**
     * Selects the endpoint through ApiEndpoints.getUrl and is passed back in every listener
     * callback; send() does nothing while it is 0.
     */
    int requestType = 0;
    /**
     * Set true in onPreExecute and cleared in onCancelled and on every return path of
     * onPostExecute.
     */
    boolean isRunning = false;
    boolean doDialog = true;
    boolean doToast = true;
    boolean duplicatable = false;
    /**
     * When false, onPostExecute gives the listener the raw JSON with a null NetResult and skips
     * result-code checks.
     */
    boolean parsingResult = true;
    boolean requestPost = true;// 기본은 POST

    private HostnameVerifier m_HostnameVerifier 			= null;
    private DefaultHttpClient m_HttpClient 						= null;
    /**
     * Kept in a field so netCancelHandler can disconnect the request in flight from another
     * thread.
     */
    private HttpsURLConnection m_HttpConn 						= null;
    private URL m_URL 	 	= null;
    private String m_strReqUrl = null;
    private String m_strParam = null;

    /**
     * Callbacks arrive on the thread that created the task; onNetError receives 888, 999 or the
     * server's numeric result code.
     */
    public interface NetResultListeners {
        public boolean onNetReceive(int type, SeeonStructure.NetResult result, JSONObject jobj);

        public boolean onNetError(int type, int code, String msg);

        public boolean onNetCancel();
    }

    /**
     * init() here builds httpClient, and netCancelHandler acts only while httpClient is non-null,
     * so if init throws before assigning it, cancelling does nothing.
     */
    public AutoNetWork(Context context, int type, NetResultListeners result) {
        mNetResultListener = result;
        ctx = context;

        setType(type);

        init();
    }

    public void setType(int type) {
        requestType = type;
    }

    public int getType() {
        return requestType;
    }

    public void setOnDialog(boolean yn) {
        doDialog = yn;
    }

    public void setOnToast(boolean yn) {
        doToast = yn;
    }

    public void setDuplicatable(boolean yn) {
        duplicatable = yn;
    }

    public void setParsingResult(boolean yn) {
        parsingResult = yn;
    }

    public void setRequestPost(boolean yn) {
        requestPost = yn;
    }

    /**
     * Sends the same empty message to netCancelHandler as cancelNet, so dismissing the progress
     * dialog by cancel also cancels the request.
     */
    DialogInterface.OnCancelListener DialogCancelListener = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            new Thread() {
                @Override
                public void run() {
                    netCancelHandler.sendEmptyMessage(0);
                }
            }.run();
        }
    };


    @Override
    protected void onCancelled() {
        super.onCancelled();
        isRunning = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        isRunning = true;
    }

    /**
     * Created without a Looper, so it is bound to the thread that constructs the task; messages
     * sent from doInBackground are handled there, letting the toast and listener run on that
     * thread. The isCancelled check keeps errors quiet after a cancel.
     */
    Handler error_msg_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resId = 0;
            switch (msg.what) {
                case 888:
                    resId = R.string.error_net;
                    break;
                case 999:
                    resId = R.string.error_unknown;
                    break;
            }
            // The listener's onNetError is called for 888 and 999 whether or not toasts are on,
            // and any other code is always ignored.
            if ((resId != 0) && !isCancelled()) {
                mNetResultListener.onNetError(requestType, msg.what, ctx.getResources().getString(resId));
                if (doToast) {
                    Toast.makeText(ctx, resId, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public void cancelNet() {
        new Thread() {
            @Override
            public void run() {
                netCancelHandler.sendEmptyMessage(0);
            }
        }.run();
    }

    // ProgressDialog 취소메세지
    // 취소시 네트워트 종료
    Handler netCancelHandler = new Handler() {
        // cancel(true) comes first so isCancelled() is already true when later error messages are
        // handled, which suppresses them. The connection is copied to a final local so the thread
        // disconnects the one current at cancel time, and the disconnect runs on its own thread so
        // this handler is not held up.
        @Override
        public void handleMessage(Message msg) {
            if (httpClient != null) {
                AutoNetWork.this.cancel(true);
                // This shuts down the Apache connection manager used by send() and builds a new client.
                httpClient.getConnectionManager().shutdown();
                init();
                final HttpsURLConnection conn = m_HttpConn;
                if (conn != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            conn.disconnect();
                        }
                    }.start();
                }
                if (mNetResultListener != null) {
                    mNetResultListener.onNetCancel();
                }
            }
        }
    };

    /**
     * Uses the same header name, the app_name_en string, that requests send, with the value from
     * NetworkModule.
     */
    public static Map<String, String> getHeaderMapValue(Context context) {
        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put(context.getResources().getString(R.string.app_name_en), NetworkModule.getHeaderValue(context));
        return headerMap;
    }

    /**
     * Builds a comma-separated list of key="value" pairs, e.g.
     * key="k",appId="3",phone_type="A",...,did="d", ending without a comma. SAMSUNGAPPS is
     * reported as GOOGLE. app_version is left out if the package is not found, and signature is
     * left out if encryption throws. The signature encrypts the net key followed by the
     * millisecond timestamp, so it changes on each call.
     */
    public static String getHeaderValue(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String netKey = SeeonStatus.getMyInfo(ctx).getNetKey();

        String phoneModel = android.os.Build.MODEL;
        String phoneOSversion = android.os.Build.VERSION.RELEASE;
        String contryCode = tm.getNetworkCountryIso();

        String market = SeeonStatus.market.toString();
        if (SeeonStatus.market == SeeonStatus.MARKET.SAMSUNGAPPS
                || SeeonStatus.market == SeeonStatus.MARKET.GOOGLE)
            market = SeeonStatus.MARKET.GOOGLE.toString();

        String timestamp = System.currentTimeMillis() + "";
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        String result = "";
        result += "key=\"" + netKey + "\",";
        result += "appId=\"3\",";
        result += "phone_type=\"A\",";
        result += "phone_model=\"" + phoneModel + "\",";
        result += "os_version=\"" + phoneOSversion + "\",";
        result += "phone_width=\"" + w + "\",";
        result += "phone_height=\"" + h + "\",";
        result += "country=\"" + contryCode + "\",";
        result += "market=\"" + market + "\",";
        result += "timezone=\"" + java.util.TimeZone.getDefault().getID() + "\",";
        result += "locale=\"" + java.util.Locale.getDefault() + "\",";
        try {
            String appVersion = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            result += "app_version=\"" + appVersion + "\",";
        } catch (PackageManager.NameNotFoundException e1) {
        }
        result += "timestamp=\"" + timestamp + "\",";
        try {
            result += "signature=\"" + AesCrypto.encrypt(netKey + timestamp) + "\",";
        } catch (Exception e) {
            e.printStackTrace();
        }
        result += "did=\"" + Installation.id(ctx) + "\"";

        return result;
    }

    /**
     * Parses the code as an int, so a non-numeric code throws NumberFormatException; onPostExecute
     * calls it only for codes other than "000".
     */
    public boolean isKeyError(String errcode) {
        switch (Integer.parseInt(errcode)) {
            case 10100: // INVALID_KEY
            case 10101: // REQUIRED_KEY
            case 10102: // INVALID_PHONE_TYPE
            case 10103: // INVALID_TIMESTAMP
            case 10104: // INVALID_SIGNATURE
            case 10105: // REQUIRED_PHONE_TYPE
            case 10106: // NULL_POINTER_EXCEPTION
            case 10107: // INVALID_IDX
            case 10200: // THIRD_PARTY
                return true;
            default:
                return false;
        }
    }

    /**
     * The value is a string resource id (R.string.restart from doInBackground) carried as a long,
     * so it is narrowed back to int to select the resource overload of makeText.
     */
    @Override
    protected void onProgressUpdate(Long... progress) {
        // publishProgress(param)으로 전달받은 인자를 사용한다.
        Toast.makeText(ctx, Integer.parseInt("" + progress[0]), Toast.LENGTH_SHORT).show();
    }

    /**
     * Only params[0] is used. The result is null on every failure path, and the failure has
     * already been posted to error_msg_handler.
     */
    @Override
    protected JSONObject doInBackground(UrlEncodedFormEntity... params) {
        JSONObject jobj = null;
        int tryCount = 0;

        // retry only while the network is unavailable; a failed request ends the task
        while (true) {
            if (ApiEndpoints.isNetworkAvailable(ctx)) {
                try {
                    // Wraps the process-wide default factory, which affects every
                    // HttpsURLConnection; the instanceof check stops the wrapper from being
                    // wrapped again on later requests.
                    if (!(HttpsURLConnection.getDefaultSSLSocketFactory() instanceof NoSSLv3Factory)) {
                        SSLSocketFactory nosslv3Factory = new NoSSLv3Factory(HttpsURLConnection.getDefaultSSLSocketFactory());
                        HttpsURLConnection.setDefaultSSLSocketFactory(nosslv3Factory);
                    }

                    int responseCode = 0;
                    BufferedReader reader = null;
                    String method = "GET";

                    if(requestPost){
                        method = "POST";
                        // The cast requires an https URL. Otherwise a ClassCastException is caught
                        // below and the task ends with 888.
                        m_strReqUrl = ApiEndpoints.getUrl(ctx, requestType).trim();

                        m_URL = new URL(m_strReqUrl);
                        m_HttpConn = (HttpsURLConnection) m_URL.openConnection();
                        m_HttpConn.setConnectTimeout(10000);
                        m_HttpConn.setReadTimeout(10000);
                        m_HttpConn.setDoInput(true);
                        m_HttpConn.setDoOutput(true);
                        m_HttpConn.setRequestMethod("POST");
                        m_HttpConn.setRequestProperty(ctx.getResources().getString(R.string.app_name_en), getHeaderValue(ctx));

                        // The body is the URL-encoded form content; an empty string skips opening
                        // the output stream.
                        m_strParam = EntityUtils.toString(params[0]);
                        if(m_strParam != null && !m_strParam.equals("")){
                            OutputStream os = m_HttpConn.getOutputStream();

                            os.write(m_strParam.toString().getBytes("UTF-8"));
                            os.close();
                        }

                    } else {
                        m_strParam = EntityUtils.toString(params[0]);
                        // GET carries the same encoded form after '?', e.g. url?a=1&b=2.
                        m_strReqUrl = ApiEndpoints.getUrl(ctx, requestType).trim() + "?" + m_strParam;

                        m_URL = new URL(m_strReqUrl);
                        m_HttpConn = (HttpsURLConnection) m_URL.openConnection();
                        m_HttpConn.setConnectTimeout(10000);
                        m_HttpConn.setReadTimeout(10000);
                        m_HttpConn.setDoInput(true);
                        m_HttpConn.setDoOutput(false);
                        m_HttpConn.setRequestMethod("GET");
                        m_HttpConn.setRequestProperty(ctx.getResources().getString(R.string.app_name_en), getHeaderValue(ctx));
                    }

                    // This call sends the request and blocks for up to the 10 s timeouts.
                    responseCode = m_HttpConn.getResponseCode();

                    // A non-200 reply is read from the error stream so its body can be logged
                    // before 999 is reported.
                    if(responseCode == HttpURLConnection.HTTP_OK){
                        reader = new BufferedReader(new InputStreamReader(m_HttpConn.getInputStream()));
                    } else {
                        reader = new BufferedReader(new InputStreamReader(m_HttpConn.getErrorStream()));
                    }

                    StringBuffer slReturnMsg = new StringBuffer();
                    String slNowMsg = "";
                    // Lines are joined without separators, which is harmless for JSON.
                    while((slNowMsg = reader.readLine()) != null){
                        slReturnMsg.append(slNowMsg);
                    }
                    reader.close();
                    String result = slReturnMsg.toString();

                    if(result==null){
                        error_msg_handler.sendEmptyMessage(999);
                        return null;
                    }
                    else{
                        Logger2.log("Method", method);
                        Logger2.log("Param", m_strParam);
                        Logger2.log(m_strReqUrl, result + "(HttpStatusCode : " + responseCode + ")");

                        if(responseCode != HttpURLConnection.HTTP_OK){
                            error_msg_handler.sendEmptyMessage(999);
                            return null;
                        }

                        m_HttpConn.disconnect();

                        // A 200 reply that is not valid JSON throws here, and the catch below
                        // turns it into 888, not 999.
                        jobj = new JSONObject(result);
                        return jobj;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on the return paths too, so the connection is released whether the
                    // request succeeds or fails.
                    if (m_HttpConn != null) {
                        m_HttpConn.disconnect();
                    }
                }
                // Any exception ends the loop at once; only an unavailable network leads to a
                // retry.
                break;
            }

            // tryCount runs 0 to 4 with a toast and a 3 s sleep each time, so the network is
            // checked 6 times over about 15 s before 888 is reported.
            if (tryCount >= 5) {
                break;
            }
            publishProgress((long) R.string.restart);
            tryCount++;

            try {
                Thread.sleep(3000L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached after the retries run out or after an exception, so the listener gets a single
        // 888.
        error_msg_handler.sendEmptyMessage(888);

        return null;
    }

    /**
     * AsyncTask skips this after a cancel, so only netCancelHandler's onNetCancel reaches the
     * listener then.
     */
    @Override
    protected void onPostExecute(JSONObject result) {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            progressDialog = null;
        }

        // A null result is also delivered here, after 888 or 999 has already gone to onNetError.
        if (parsingResult == false) {
            mNetResultListener.onNetReceive(requestType, null, result);
            isRunning = false;
            return;
        }

        SeeonStructure.NetResult res = null;
        try {
            // Parse exceptions are swallowed, leaving res null, which the next check reports as
            // 999.
            res = ParsingNetData.parsingResult(ctx, result);
        } catch (Exception e) {
        }

        // A null result was already reported as 888 or 999; an unparseable one, or one without a
        // result code, is reported as 999.
        if (res == null || res.code == null) {
            if (result != null && mNetResultListener != null) {
                mNetResultListener.onNetError(requestType, 999, ctx.getResources().getString(R.string.error_unknown));
            }
            isRunning = false;
            return;
        }

        if (mNetResultListener != null) {
            // "000" means success. A key error shows the server message, clears the stored user
            // data and restarts at ActAppInit without telling the listener. Any other code goes to
            // onNetError.
            if (res.code.equals("000")) {// 정상처리
                mNetResultListener.onNetReceive(requestType, res, result);
            } else if (isKeyError(res.code)) {
                Toast.makeText(ctx, res.msg, Toast.LENGTH_SHORT).show();
                SeeonStatus.getMyInfo(ctx).removeData();

                Intent i = new Intent(ctx, ActAppInit.class);
                ctx.startActivity(i);
            } else {
                mNetResultListener.onNetError(requestType, Integer.parseInt(res.code), res.msg);
                Logger2.logError("err: [" + res.code + "]" + res.msg);
            }
        }

        // Shows the developer popup for every non-"000" code, key errors included, when
        // isErrorPopupMode is set.
        if (!res.code.equals("000") && SeeonStatus.isErrorPopupMode) {
            try {
                AppUtils.showAlert(ctx, "Error", "code: " + res.code + "\nmsg: " + res.msg + "\n" + ctx.getResources().getString(R.string.msg_for_dev));
            } catch (Exception e) {
            }
        }

        isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Builds the Apache client used by send() with 20 s connect and socket timeouts; it runs from
     * the constructor and again after a cancel to replace the client that was shut down. Both
     * server branches build the same client.
     */
    public void init() {
        try {

            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            String type = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(type);
            keyStore.load(null, null);
            if (SeeonStatus.isRealServer || SeeonStatus.isStageServer) {
                httpClient = new DefaultHttpClient(httpParams);
            } else {
                httpClient = new DefaultHttpClient(httpParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the response left by the last send(), so send must be called first; it returns null if
     * send never ran or returned early.
     */
    public JSONObject receive() throws Exception {
        if (response != null) {
            String result = read(response.getEntity().getContent());
            JSONObject json = new JSONObject(result);

            return json;
        }
        return null;
    }

    /**
     * Runs synchronously on the caller's thread and stores the reply in response for receive().
     * The header value comes from NetworkModule.getHeaderValue, not from this class's
     * getHeaderValue.
     */
    public void send(UrlEncodedFormEntity entity) throws Exception {
        HttpRequestBase httpReq = null;

        if (requestType == 0) {
            return;
        }

        String url = ApiEndpoints.getUrl(ctx, requestType);

        if(requestPost){
            HttpPost httpPost = null;
            httpPost = new HttpPost(url.trim());
            httpReq = httpPost;
            httpReq.addHeader(ctx.getResources().getString(R.string.app_name_en), NetworkModule.getHeaderValue(ctx));
            httpPost.setEntity(entity);
        } else {
            HttpGet httpGet = null;
            httpGet = new HttpGet(url.trim() + "?" + EntityUtils.toString(entity));
            httpReq = httpGet;
            httpReq.addHeader(ctx.getResources().getString(R.string.app_name_en), NetworkModule.getHeaderValue(ctx));
        }

        response = httpClient.execute(httpReq);

    }

    /**
     * Reads with a 1000-char buffer, joins lines without separators and closes the stream.
     */
    private String read(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(is), 1000);
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }

}
