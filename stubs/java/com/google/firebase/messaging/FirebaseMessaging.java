/*
 * Stand-in for the Firebase Cloud Messaging SDK, written from the app's calls: getToken gives an
 * already completed task holding a fixed local token; no device registration takes place.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    /** The token every getToken call completes with. */
    public static final String LOCAL_TOKEN = "local-fcm-token";

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forResult(LOCAL_TOKEN);
    }
}
