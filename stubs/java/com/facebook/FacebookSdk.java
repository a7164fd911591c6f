/*
 * Stand-in for the Facebook SDK (core), written from the app's calls: sdkInitialize only remembers
 * the application context; no Facebook service is contacted.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
