package app.util;

import com.google.android.gms.maps.model.Polyline;

/**
 * Keeps track of the polylines handed out; PolylineHandle.remove tells it that one is gone.
 */
interface OverlayManager {
    void unregister(Polyline polyline);
}
