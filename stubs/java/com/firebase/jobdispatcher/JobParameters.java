/*
 * Stand-in for the Firebase JobDispatcher library, written from the app's calls: what a
 * JobService is started with.
 */
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
