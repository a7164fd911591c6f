package util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import app.util.GeoPoint;

/**
 * Follows the device location through one location provider. The last fix is kept
 * (getLocation); when the context implements OnLocationChangeListener it is told of each fix.
 * Needs a location permission before start().
 */
public class GpsTracker {
    /** Told of each new fix. */
    public interface OnLocationChangeListener {
        void onLocationChange(Location location);
    }

    private final Context context;
    private final LocationManager manager;
    private long minTime = 1000;
    private float minDistance = 5f;
    private String provider = LocationManager.GPS_PROVIDER;
    private boolean started;
    private final GeoPoint location = new GeoPoint(0, 0);

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            if (fix == null) return;
            location.setLatitude(fix.getLatitude());
            location.setLongitude(fix.getLongitude());
            if (context instanceof OnLocationChangeListener) {
                ((OnLocationChangeListener) context).onLocationChange(fix);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public GpsTracker(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setMinTime(int millis) {
        minTime = millis;
    }

    public void setMinDistance(float metres) {
        minDistance = metres;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /** Starts the updates; the provider's last known fix, if any, is taken at once. */
    @SuppressLint("MissingPermission")
    public void start() {
        if (started || manager == null) return;
        try {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) listener.onLocationChanged(last);
            manager.requestLocationUpdates(provider, minTime, minDistance, listener, Looper.getMainLooper());
            started = true;
        } catch (SecurityException | IllegalArgumentException e) {
            started = false;
        }
    }

    public void stop() {
        if (!started) return;
        manager.removeUpdates(listener);
        started = false;
    }

    /** The last fix; 0,0 until one arrives. */
    public GeoPoint getLocation() {
        return location;
    }
}
