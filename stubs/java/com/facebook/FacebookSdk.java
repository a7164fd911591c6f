/*
 * Stand-in for the Facebook SDK (core), written from the app's calls: sdkInitialize contacts no
 * Facebook service.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
    }
}
