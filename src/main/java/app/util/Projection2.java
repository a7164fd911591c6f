package app.util;

import android.graphics.Point;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * The map's projection as MapDelegate hands it out: screen points to coordinates and back.
 */
interface Projection2 {
    LatLng toLatLng(Point point);

    Projection getProjection();

    VisibleRegion getVisibleRegion();

    Point toScreenLocation(LatLng point);
}
