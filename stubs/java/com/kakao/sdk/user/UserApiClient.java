/*
 * Stand-in for the Kakao SDK's user client, written from the app's calls. There is no Kakao
 * sign-in here: logins and me() report an error unless standInSignIn(token, user) was called
 * first (e.g. by a test), in which case they give that token and user. Callbacks run on the main
 * thread after the call returns, as the SDK's do.
 */
package com.kakao.sdk.user;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.user.model.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class UserApiClient {
    private static final String KAKAOTALK_PACKAGE = "com.kakao.talk";

    private static UserApiClient instance;

    private OAuthToken standInToken;
    private User standInUser;

    private UserApiClient() {
    }

    public static synchronized UserApiClient getInstance() {
        if (instance == null) {
            instance = new UserApiClient();
        }
        return instance;
    }

    /** Stand-in only: what the next logins and me() give; nulls sign out again. */
    public void standInSignIn(OAuthToken token, User user) {
        standInToken = token;
        standInUser = user;
    }

    /** True when KakaoTalk is installed. */
    public boolean isKakaoTalkLoginAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(KAKAOTALK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void loginWithKakaoTalk(Context context,
            Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        login(callback);
    }

    public void loginWithKakaoAccount(Context context,
            Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        login(callback);
    }

    public void me(final Function2<? super User, ? super Throwable, Unit> callback) {
        final User user = standInUser;
        post(new Runnable() {
            @Override
            public void run() {
                if (user != null) {
                    callback.invoke(user, null);
                } else {
                    callback.invoke(null, new IllegalStateException("No Kakao user is signed in"));
                }
            }
        });
    }

    private void login(final Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        final OAuthToken token = standInToken;
        post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    callback.invoke(token, null);
                } else {
                    callback.invoke(null, new IllegalStateException("Kakao login is not available"));
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
