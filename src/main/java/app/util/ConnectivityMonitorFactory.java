package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.manager.ConnectivityMonitor;

/**
 * Constructs either a {@link DefaultNetworkMonitor} or a {@link NoOpNetworkMonitor} depending on
 * whether or not the network state permission is granted.
 */
public class ConnectivityMonitorFactory implements com.bumptech.glide.manager.ConnectivityMonitorFactory {
  private static final String TAG = "ConnectivityMonitor";
  private static final String ACCESS_NETWORK_STATE_PERMISSION = Manifest.permission.ACCESS_NETWORK_STATE;

  @NonNull
  @Override
  public ConnectivityMonitor build(@NonNull Context context, @NonNull ConnectivityMonitor.ConnectivityListener listener) {
    // Without the permission, the monitor returned below never receives the listener, so no
    // connectivity callbacks reach it.
    boolean hasPermission = ContextCompat.checkSelfPermission(context, ACCESS_NETWORK_STATE_PERMISSION) == PackageManager.PERMISSION_GRANTED;

    // The result of this check is not used.
    Log.isLoggable(TAG, Log.DEBUG);

    return hasPermission
            ? new DefaultNetworkMonitor(context, listener) : new NoOpNetworkMonitor();
  }
}
