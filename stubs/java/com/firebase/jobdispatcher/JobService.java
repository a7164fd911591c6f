/*
 * Stand-in for the Firebase JobDispatcher library's service base class, written from the app's
 * calls: subclasses say whether work is still running for a started or stopped job.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    /** Returns true while work for the job is still running. */
    public abstract boolean onStartJob(JobParameters job);

    /** Returns true when the job should be retried. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
