package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Answers questions about the device state for the app context it was made with.
 */
public class ContextHelper {
    /** No usable connection. */
    public static final int NETWORK_NONE = 1;
    /** Connected through Wi-Fi. */
    public static final int NETWORK_WIFI = 2;
    /** Connected through the mobile network or another transport. */
    public static final int NETWORK_MOBILE = 3;

    private final Context context;

    public ContextHelper(Context context) {
        this.context = context;
    }

    /** NETWORK_NONE (1) when the device is offline, else NETWORK_WIFI or NETWORK_MOBILE. */
    public int getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }
}
