package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Hands a route to the Tmap navigation app. isInstalled tells whether the app is on the device;
 * navigate opens it with the destination name and its WGS84 coordinates.
 */
public class TmapApp {
    /** Package names the Tmap app has been published under. */
    private static final String[] PACKAGES = {"com.skt.tmap.ku", "com.skt.skaf.l001mtm091"};

    private final Context context;

    public TmapApp(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isInstalled() {
        PackageManager pm = context.getPackageManager();
        for (String pkg : PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not this one
            }
        }
        return false;
    }

    /** Opens the route to the goal in the Tmap app; false when no app takes the request. */
    public boolean navigate(String name, float longitude, float latitude) {
        Uri uri = new Uri.Builder().scheme("tmap").authority("route")
                .appendQueryParameter("goalname", name)
                .appendQueryParameter("goalx", String.valueOf(longitude))
                .appendQueryParameter("goaly", String.valueOf(latitude))
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            Logger2.log("TmapApp", e.getMessage());
            return false;
        }
    }
}
