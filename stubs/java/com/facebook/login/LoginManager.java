/*
 * Stand-in for the Facebook SDK's LoginManager, written from the app's calls. Facebook sign-in is
 * a service, so nothing is contacted: logInWithReadPermissions reports, on the main looper, to the
 * callback registered by then: onSuccess with the token a test set through standInSignIn, else
 * onCancel. standInSignIn/standInSignOut exist only for tests.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    private static LoginManager instance;

    private static AccessToken signedInToken;
    private static JSONObject signedInMe;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Test hook: the next sign-in succeeds with this token, and the me request answers with me. */
    public static synchronized void standInSignIn(AccessToken token, JSONObject me) {
        signedInToken = token;
        signedInMe = me;
    }

    /** Test hook: forget the signed-in user; sign-in reports onCancel again. */
    public static synchronized void standInSignOut() {
        signedInToken = null;
        signedInMe = null;
    }

    /** The me JSON of the signed-in user if token is that user's token, else null. */
    public static synchronized JSONObject standInMeFor(AccessToken token) {
        if (token == null || signedInToken == null || signedInMe == null) {
            return null;
        }
        String value = token.getToken();
        return value != null && value.equals(signedInToken.getToken()) ? signedInMe : null;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FacebookCallback<LoginResult> current = callback;
                if (current == null) {
                    return;
                }
                AccessToken token;
                synchronized (LoginManager.class) {
                    token = signedInToken;
                }
                if (token != null) {
                    current.onSuccess(new LoginResult(token));
                } else {
                    current.onCancel();
                }
            }
        });
    }
}
