/*
 * Stand-in for the Google Play services SDK (maps), written from the app's calls:
 * a provider of the my-location fixes; the app only passes it through.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
