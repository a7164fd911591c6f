/*
 * Stand-in for the Firebase JobDispatcher library's Google Play driver, written from the app's
 * calls: a device scheduler, so it accepts every job and runs none.
 */
package com.firebase.jobdispatcher;

import android.content.Context;

public final class GooglePlayDriver implements Driver {

    public GooglePlayDriver(Context context) {
    }

    @Override
    public int schedule(Job job) {
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }
}
