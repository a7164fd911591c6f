/*
 * Stand-in for the Firebase Cloud Messaging SDK's service base class, written from the app's
 * calls: subclasses override onMessageReceived; nothing delivers messages on its own, a caller
 * (e.g. a test) hands a RemoteMessage to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
