/*
 * Stand-in for the Facebook SDK's GraphRequest, written from the app's calls. No Graph API is
 * contacted: executeAsync answers, on the main looper, with the user a test set through
 * LoginManager.standInSignIn (only the fields asked for in the "fields" parameter), or with an
 * error when that token is not signed in.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject me = LoginManager.standInMeFor(accessToken);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (me == null) {
                    callback.onCompleted(null, new GraphResponse(new FacebookException("not signed in")));
                } else {
                    callback.onCompleted(selectFields(me), new GraphResponse(null));
                }
            }
        });
    }

    private JSONObject selectFields(JSONObject me) {
        String fields = parameters == null ? null : parameters.getString("fields");
        if (fields == null) {
            return me;
        }
        JSONObject selected = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String name = field.trim();
                if (me.has(name)) {
                    selected.put(name, me.get(name));
                }
            }
        } catch (JSONException e) {
            return me;
        }
        return selected;
    }
}
