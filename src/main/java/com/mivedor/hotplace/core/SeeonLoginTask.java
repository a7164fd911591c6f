/*
 * Logs in with credentials taken from a Bundle or, failing that, from stored account data. On
 * success it saves the returned tokens and fetches member info before reporting to a
 * NetworkModule.NetResultListener. requestApi runs the login call off the main thread and handles
 * the reply on the main thread. A dormant account is reported at once. An expired password shows a
 * dialog that either opens the password-change screen or carries on. Otherwise the member fetch
 * follows. m_ResJson carries the login reply as JSON to the final onNetReceive. The listener must
 * be set before requestApi, because the reply and error paths call it.
 */
package com.mivedor.hotplace.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.NetworkModule;
import com.mivedor.hotplace.structure.json.function.ResBase;
import com.mivedor.hotplace.structure.json.function.get_member.res_get_member;
import com.mivedor.hotplace.structure.json.function.login.req_login;
import com.mivedor.hotplace.structure.json.function.login.res_login;
import com.mivedor.hotplace.ui.act.ActPasswordChange;

import app.util.ApiEndpoints;
import app.util.ConfirmDialog;
import app.util.Logger2;

import retrofit2.HttpException;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

public class SeeonLoginTask {
    private Activity ctx;
    private NetworkModule MyNet;

    public static String TAG = "SeeonLoginTask";

    /**
     * Bundle keys that init reads to pick the login mode.
     */
    public static String KEY_LOGIN_EMAIL = "KEY_LOGIN_EMAIL";
    public static String KEY_LOGIN_OAUTH_TYPE = "KEY_LOGIN_OAUTH_TYPE";
    public static String KEY_LOGIN_OAUTH_ID = "KEY_LOGIN_OAUTH_ID";
    public static String KEY_LOGIN_CONTURY = "KEY_LOGIN_CONTURY";
    public static String KEY_LOGIN_PHONE = "KEY_LOGIN_PHONE";
    public static String KEY_LOGIN_PASS = "KEY_LOGIN_PASS";
    public static String KEY_BACKGROUND = "KEY_BACKGROUND";

    NetworkModule.NetResultListener mListener;

    /**
     * Holds the login reply as JSON. It is set before the member request and sent with the final
     * onNetReceive.
     */
    private JSONObject m_ResJson = null;

    /**
     * key1 and key2 hold email and password, OAuth type and id, or phone and password, depending
     * on the branch init takes.
     */
    String key1 = null;
    String key2 = null;
    String contury = null;
    boolean isEmailLogin = false;
    boolean isBackground = true;
    private MyApp m_App;

    public SeeonLoginTask(Activity context, Bundle bundle, MyApp myApp) {
        ctx = context;
        m_App = myApp;
        init(bundle);
    }

    public void init(Bundle bundle) {
        // A missing KEY_BACKGROUND counts as true.
        isBackground = bundle.getBoolean(KEY_BACKGROUND, true);

        // Bundle values are tried in the order email plus password, OAuth type plus id, then phone
        // plus country plus password. Stored values are tried in the same order only when none of
        // these match. Only the email branches set isEmailLogin.
        if (bundle.getString(KEY_LOGIN_EMAIL) != null && bundle.getString(KEY_LOGIN_PASS) != null) {
            isEmailLogin = true;
            key1 = bundle.getString(KEY_LOGIN_EMAIL);
            key2 = bundle.getString(KEY_LOGIN_PASS);
        } else if (bundle.getString(KEY_LOGIN_OAUTH_TYPE) != null && bundle.getString(KEY_LOGIN_OAUTH_ID) != null) {
            key1 = bundle.getString(KEY_LOGIN_OAUTH_TYPE);
            key2 = bundle.getString(KEY_LOGIN_OAUTH_ID);
        } else if (bundle.getString(KEY_LOGIN_PHONE) != null && bundle.getString(KEY_LOGIN_CONTURY) != null && bundle.getString(KEY_LOGIN_PASS) != null) {
            contury = bundle.getString(KEY_LOGIN_CONTURY);
            key1 = bundle.getString(KEY_LOGIN_PHONE);
            key2 = bundle.getString(KEY_LOGIN_PASS);
        } else {

            if (SeeonStatus.getMyInfo(ctx).getEmailPref() != null && SeeonStatus.getMyInfo(ctx).getPassPref() != null) {
                isEmailLogin = true;
                key1 = SeeonStatus.getMyInfo(ctx).getEmailPref();
                key2 = SeeonStatus.getMyInfo(ctx).getPassPref();
            } else if (SeeonStatus.getMyInfo(ctx).getOauthCd() != null) {
                try {
                    key1 = SeeonStatus.getMyInfo(ctx).getOauthCd();
                    // The OAuth id is looked up by the stored OAuth code. An exception is only
                    // printed, and key2 may keep its earlier value.
                    key2 = SeeonStatus.getMyInfo(ctx).getOauthID(key1);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (SeeonStatus.getMyInfo(ctx).getConturyPref() != null && SeeonStatus.getMyInfo(ctx).getLoginPhonePref() != null && SeeonStatus.getMyInfo(ctx).getPassPref() != null) {
                try {
                    contury = SeeonStatus.getMyInfo(ctx).getConturyPref();
                    key1 = SeeonStatus.getMyInfo(ctx).getLoginPhonePref();
                    key2 = SeeonStatus.getMyInfo(ctx).getPassPref();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public void requestApi() {

        // The request is built from the current fields, so init must have run; the constructor
        // does this.
        req_login req = new req_login(isEmailLogin, key1, key2, contury);
        Single.just(APIClient.getClient(m_App.getBaseUrl()).create(APIInterface.class))
                .subscribeOn(Schedulers.computation())
                .flatMap(service -> {
                    return service.login(m_App.getJwtToken(), NetworkModule.getHeaderValue(ctx), req)
                            .subscribeOn(Schedulers.io());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {
                    handleResults(success);
                }, e -> {
                    handleError(e);
                });

    }

    /**
     * HttpException errors reach the listener with the server's code and message. Any other failure
     * reaches the listener with an empty result and leaves the stored account data in place.
     */
    private void handleError(Throwable e) {
        try {
            // A failure that is not an HttpException throws ClassCastException here and lands in
            // the catch block.
            HttpException httpError = (HttpException) e;
            String strJson = httpError.response().errorBody().string();
            ResBase resInfo = new Gson().fromJson(strJson, ResBase.class);
            httpError.code();
            // On an HTTP error, the stored account data is cleared before the listener is told. A
            // later init with no credentials in the bundle then finds none stored.
            SeeonStatus.getMyInfo(ctx).removeData();
            mListener.onNetError(ApiEndpoints.LOGIN, resInfo.errorCode, resInfo.message);
            if(resInfo.message != null) {
                Toast.makeText(ctx, resInfo.message, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            // Parsing "{}" yields a ResBase with its default field values, so the listener still
            // gets a call.
            ResBase emptyInfo = new Gson().fromJson("{}", ResBase.class);
            mListener.onNetError(ApiEndpoints.LOGIN, emptyInfo.errorCode, emptyInfo.message);
        }
}

    private void handleResults(res_login pRes) {
        // A null reply or null data returns without any listener call.
        if(pRes == null) return;
        if(pRes.data == null) return;

        String depNo = pRes.data.isDormant;
        if (depNo != null) {
            // A dormant account sends the reply as JSON through onNetReceive, with no user info
            // saved and no member fetch. If the JSON parse fails, m_ResJson keeps its earlier
            // value.
            if (depNo.equals(ResBase.IS_DORMANT_Y)) {
                String strJsonObj = new Gson().toJson(pRes);
                Logger2.log("strJsonObj =>", strJsonObj);
                try {
                    m_ResJson = new JSONObject(strJsonObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SeeonStructure.NetResult result = new SeeonStructure.NetResult();
                // Concatenation turns the fields into strings; for example, code 0 gives "0" and a
                // null message gives "null".
                result.code = pRes.errorCode + "";
                result.msg = pRes.message + "";
                mListener.onNetReceive(ApiEndpoints.LOGIN, result, m_ResJson);
                return;
            }
        }

        String pwExpired = pRes.data.passwordExpired;

        // Only "Y" counts as expired. saveUserInfo runs before the dialog, so the tokens are
        // stored whichever button is pressed.
        if (pwExpired != null && pwExpired.equals("Y")) {
            saveUserInfo(pRes);
            new ConfirmDialog(ctx, pRes.data.expiredMessage, ctx.getString(R.string.now_change), ctx.getString(R.string.next_time_change), new ConfirmDialog.OnConfirmClickListener() {
                @Override
                public boolean onClick(Dialog dialog, boolean okOrCancel) {
                    if(okOrCancel) { //yes
                        Intent intent = new Intent(ctx, ActPasswordChange.class);
                        intent.putExtra(ActPasswordChange.IS_PASSWORD_EXPIRED_EXTRA, true);
                        // key2 is passed as the current password; after an OAuth login it holds
                        // the OAuth id instead.
                        intent.putExtra(ActPasswordChange.CURRENT_PASSWORD_EXTRA, key2);
                        intent.putExtra(ActPasswordChange.USER_ID_KEY, pRes.data.uid);
                        intent.putExtra(ActPasswordChange.NET_KEY_EXTRA, pRes.data.key);
                        intent.putExtra(ActPasswordChange.NICKNAME_EXTRA, pRes.data.nickname);
                        intent.putExtra(ActPasswordChange.SIKSIN_OAUTH_EXTRA, pRes.data.siksinOauth);
                        intent.putExtra(ActPasswordChange.SEEON_AUTH_KEY_EXTRA, pRes.data.seeonAuthkey);
                        ctx.startActivity(intent);
                    }
                    else {
                        // Declining continues the normal member fetch. Accepting only opens the
                        // change screen, so no member fetch or listener call happens here.
                        getMyInfoProc(pRes);
                    }

                    dialog.dismiss();
                    return false;
                }
            }).show();
        }
        else {
            saveUserInfo(pRes);
            getMyInfoProc(pRes);
        }

    }

    private void getMyInfoProc(res_login pRes) {
        String strJsonObj = new Gson().toJson(pRes);

        try {
            // If this conversion throws JSONException, the member request is never sent and the
            // listener is not called.
            m_ResJson = new JSONObject(strJsonObj);

            Single.just(APIClient.getClient(m_App.getBaseUrl()).create(APIInterface.class))
                    .subscribeOn(Schedulers.computation())
                    .flatMap(service -> {
                        return service.get_member(m_App.getJwtToken(), NetworkModule.getHeaderValue(ctx), pRes.data.uid + "")
                                .subscribeOn(Schedulers.io());
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> {
                        resGetMember(success);
                    }, e -> {
                        errGetMember(e);
                    });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveUserInfo(res_login pRes) {
        // Only a positive uid and non-null fields overwrite stored values, so fields absent from
        // the reply keep their earlier values.
        if (pRes.data.uid > 0) {
            SeeonStatus.getMyInfo(ctx).setUid(pRes.data.uid);
        }
        if (pRes.data.key != null) {
            SeeonStatus.getMyInfo(ctx).setNetKey(pRes.data.key);
        }
        if (pRes.data.nickname != null) {
            SeeonStatus.getMyInfo(ctx).setNickName(pRes.data.nickname);
        }

        String siksinoauth = pRes.data.siksinOauth;
        if(siksinoauth != null)  {
            // siksinOauth is stored as the JWT token and seeonAuthkey as the Seeon auth key,
            // through MyApp's prefCtrl.
            m_App.prefCtrl.setSpJwtToken(siksinoauth);
        }

        String seeonAuth = pRes.data.seeonAuthkey;
        if(seeonAuth != null)  {
            m_App.prefCtrl.setSpSeeonAuthkey(seeonAuth);
        }
    }

    /**
     * Like handleError, any failure reaches the listener, but here the toast comes before the
     * listener call.
     */
    private void errGetMember(Throwable e) {
        try {
            HttpException httpError = (HttpException) e;
            String strJson = httpError.response().errorBody().string();
            ResBase resInfo = new Gson().fromJson(strJson, ResBase.class);
            httpError.code();

            if(resInfo.message != null) {
                Toast.makeText(ctx, resInfo.message, Toast.LENGTH_SHORT).show();
            }
            mListener.onNetError(ApiEndpoints.LOGIN, resInfo.errorCode, resInfo.message);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            ResBase emptyInfo = new Gson().fromJson("{}", ResBase.class);
            mListener.onNetError(ApiEndpoints.LOGIN, emptyInfo.errorCode, emptyInfo.message);
        }
    }

    private void resGetMember(res_get_member pRes) {
        if(pRes == null) return;
        if(pRes.data == null) return;

        // Member info is saved through MyApp before the listener hears of success.
        m_App.saveMemberInfo(ctx, pRes);

        SeeonStructure.NetResult result = new SeeonStructure.NetResult();
        result.code = pRes.errorCode + "";
        result.msg = pRes.message + "";
        // The listener gets the login reply JSON held in m_ResJson, not the member reply; only
        // code and msg come from the member reply.
        mListener.onNetReceive(ApiEndpoints.LOGIN, result, m_ResJson);
    }

    public void setOnCompleteListener(NetworkModule.NetResultListener listener) {
        mListener = listener;
    }

}
