/*
 * Stand-in for the Facebook SDK's app-event logger, written from the app's calls: no event is sent
 * anywhere.
 */
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {
    private AppEventsLogger() {
    }

    public static synchronized void activateApp(Application application) {
    }
}
