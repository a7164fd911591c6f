/*
 * onStart reads the current connection state and registers a receiver for connectivity broadcasts
 * on the application context; each broadcast re-reads the state and calls the listener only when
 * it differs from the stored one. onStop unregisters, so changes while stopped are not reported,
 * and the next onStart takes a fresh reading instead of reporting them.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bumptech.glide.manager.ConnectivityMonitor;

/**
 * Tells the listener when the device goes on or off line while started: Glide's
 * DefaultConnectivityMonitor, which Glide keeps package-private.
 */
class DefaultNetworkMonitor implements ConnectivityMonitor {
    private final Context context;
    private final ConnectivityMonitor.ConnectivityListener listener;
    private boolean isConnected;
    private boolean isRegistered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Comparing with the stored state drops broadcasts that leave the connection as it
            // was.
            boolean wasConnected = isConnected;
            isConnected = isConnected();
            if (wasConnected != isConnected) {
                listener.onConnectivityChanged(isConnected);
            }
        }
    };

    DefaultNetworkMonitor(Context context, ConnectivityMonitor.ConnectivityListener listener) {
        // The application context keeps the receiver from holding on to an activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public void onStart() {
        // The flag keeps a repeated onStart from registering twice and lets onStop unregister only
        // what was registered; unregistering an unknown receiver throws IllegalArgumentException.
        if (!isRegistered) {
            isConnected = isConnected();
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            isRegistered = true;
        }
    }

    @Override
    public void onStop() {
        if (isRegistered) {
            context.unregisterReceiver(receiver);
            isRegistered = false;
        }
    }

    @Override
    public void onDestroy() {
    }
}
