package app.util;

import com.bumptech.glide.manager.ConnectivityMonitor;

/** A monitor that never reports: Glide's NullConnectivityMonitor, which Glide keeps package-private. */
class NoOpNetworkMonitor implements ConnectivityMonitor {

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
