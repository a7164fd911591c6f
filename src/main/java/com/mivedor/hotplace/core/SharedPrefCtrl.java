package com.mivedor.hotplace.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the server tokens of the logged-in user in the app's private preferences: the JWT sent as
 * the siksinOauth header and the SeeOn auth key from the login reply.
 */
public class SharedPrefCtrl {
    public static final String TAG = "SharedPrefCtrl";

    private static final String KEY_JWT_TOKEN = "KEY_JWT_TOKEN";
    private static final String KEY_SEEON_AUTHKEY = "KEY_SEEON_AUTHKEY";

    private SharedPreferences pref = null;

    public SharedPrefCtrl() {
    }

    public void Init(Context context) {
        pref = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    /** The stored token, or "" when none is stored (never null). */
    public String getSpJwtToken() {
        if (pref == null) return "";
        String token = pref.getString(KEY_JWT_TOKEN, "");
        return token == null ? "" : token;
    }

    public void setSpJwtToken(String token) {
        if (pref == null) return;
        pref.edit().putString(KEY_JWT_TOKEN, token == null ? "" : token).commit();
    }

    public void setSpSeeonAuthkey(String authKey) {
        if (pref == null) return;
        pref.edit().putString(KEY_SEEON_AUTHKEY, authKey == null ? "" : authKey).commit();
    }
}
