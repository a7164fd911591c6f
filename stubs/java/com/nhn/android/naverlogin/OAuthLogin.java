/*
 * Stand-in for the Naver Login SDK, written from the app's calls. There is no Naver sign-in here:
 * a login reports failure (user_cancel) unless standInSignIn(accessToken) was called first (e.g.
 * by a test), in which case it succeeds with that token. The handler is called on the main
 * thread after the call returns, as a real login would.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

public class OAuthLogin {
    private static OAuthLogin instance;

    private String standInAccessToken;
    private String accessToken;
    private OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;
    private String lastErrorDesc = "";

    private OAuthLogin() {
    }

    public static synchronized OAuthLogin getInstance() {
        if (instance == null) {
            instance = new OAuthLogin();
        }
        return instance;
    }

    public void showDevelopersLog(boolean show) {
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    /** Stand-in only: the access token the next logins succeed with; null signs out again. */
    public void standInSignIn(String accessToken) {
        standInAccessToken = accessToken;
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        final boolean success = standInAccessToken != null;
        if (success) {
            accessToken = standInAccessToken;
            lastErrorCode = OAuthErrorCode.NONE;
            lastErrorDesc = "";
        } else {
            accessToken = null;
            lastErrorCode = OAuthErrorCode.CLIENT_USER_CANCEL;
            lastErrorDesc = "Naver login is not available";
        }
        if (handler != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handler.run(success);
                }
            });
        }
    }

    public String getAccessToken(Context context) {
        return accessToken;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }
}
