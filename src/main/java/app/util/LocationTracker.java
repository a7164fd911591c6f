/*
 * Keeps the map centred on the view's location point by polling it once a second on the main
 * thread. start posts the polling Runnable, each run reposts itself while tracking is on, and stop
 * clears the flag and removes any pending run.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Tracking mode of the map view: while on, the map centre follows the view's location point
 * (checked once a second).
 */
public class LocationTracker {
    private static final long INTERVAL_MS = 1000;

    private final TileMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean tracking;
    /**
     * NaN compares unequal to every value, so the first poll after start always recentres the map.
     */
    private double lastLat = Double.NaN, lastLon = Double.NaN;

    private final Runnable follow = new Runnable() {
        @Override
        public void run() {
            if (!tracking) return;
            GeoPoint p = view.getLocationPoint();
            if (p != null && (p.getLatitude() != lastLat || p.getLongitude() != lastLon)) {
                lastLat = p.getLatitude();
                lastLon = p.getLongitude();
                // moveCenter takes longitude first.
                view.moveCenter(lastLon, lastLat);
            }
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public LocationTracker(TileMapView view) {
        this.view = view;
    }

    public void start() {
        // Keeps a second start from posting a second polling loop.
        if (tracking) return;
        tracking = true;
        lastLat = Double.NaN;
        lastLon = Double.NaN;
        handler.post(follow);
    }

    public void stop() {
        tracking = false;
        handler.removeCallbacks(follow);
    }

    public boolean isTracking() {
        return tracking;
    }
}
