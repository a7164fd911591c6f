/*
 * Stand-in for the Firebase JobDispatcher library, written from the app's calls: the scheduler a
 * FirebaseJobDispatcher hands its jobs to.
 */
package com.firebase.jobdispatcher;

public interface Driver {
    /** Returns FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS or an error code. */
    int schedule(Job job);
}
