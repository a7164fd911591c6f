/*
 * Stand-in for the Facebook SDK's app-event logger, written from the app's calls: activateApp
 * only records that the application was activated; no event is sent anywhere.
 */
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {
    private static Application activatedApp;

    private AppEventsLogger() {
    }

    public static synchronized void activateApp(Application application) {
        activatedApp = application;
    }
}
