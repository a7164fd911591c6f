/*
 * Holds the preference file name and keys that SeeonPushRegistService also uses. It records push
 * error types as a comma-separated list in that file, with no duplicates.
 */
package com.mivedor.hotplace.services;

import android.content.Context;
import android.content.SharedPreferences;

public class SeeonPushProvider {

    /**
     * Also used as the SharedPreferences file name, so both classes read and write the same store.
     */
    public static final String TAG = "SeeonGetRegistrationIDService";

    public static final String EXTRA_KEY_REGISTRAION_ID = "com.mivedor.c2dm.registration_id";
    public static final String EXTRA_KEY_ERROR_MSG = "com.mivedor.c2dm.error.msg";
    public static final String EXTRA_KEY_JOINED = "com.mivedor.c2dm.joined";
    public static final String TEXT_KEY_RECEIVED_COUNT = "com.mivedor.c2dm.received.count";

    /**
     * Example: stored "a,b" with type "c" becomes "a,b,c"; type "b" leaves it unchanged; with
     * nothing stored, "c" is written alone. commit writes synchronously.
     */
    public static void sendError(Context ctx, String type) {
        SharedPreferences pref = ctx.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String msg = pref.getString(EXTRA_KEY_ERROR_MSG, null);

        if (msg != null) {
            String[] msgs = msg.split(",");
            for (int i = 0; i < msgs.length; ++i) {
                if (msgs[i].equals(type)) {
                    return;
                }
            }

            msg += ",";
        } else {
            msg = "";
        }

        pref.edit().putString(EXTRA_KEY_ERROR_MSG, msg + type).commit();
    }
}
