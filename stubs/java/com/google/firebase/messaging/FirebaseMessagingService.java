/*
 * Stand-in for the Firebase Cloud Messaging SDK's service base class, written from the app's
 * calls: as on a device, the service is started with an intent of action MESSAGING_EVENT whose
 * extras are the message ("from", "gcm.notification.*", data keys), and hands it to
 * onMessageReceived. Nothing here sends a message on its own: a caller (e.g. a test) starts
 * the service with one; the token comes from FirebaseMessaging.getToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
