/*
 * Stand-in for the Google Play services SDK (tasks), written from the app's calls.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
