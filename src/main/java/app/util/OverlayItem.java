/*
 * Declares a map polyline handle: get/set pairs for its caps, width, dash pattern, colour, joint
 * type, geodesic flag, clickability, visibility and z index, its point list, a tag and a separate
 * data slot, plus its id and remove.
 */
package app.util;

import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;

import java.util.List;

/**
 * A polyline on the map as the map wrapper hands it out (PolylineHandle), with data of the caller's own.
 */
interface OverlayItem {
    Cap getEndCap();
    void setEndCap(Cap endCap);
    Cap getStartCap();
    void setStartCap(Cap startCap);
    float getWidth();
    void setWidth(float width);
    List<PatternItem> getPattern();
    void setPattern(List<PatternItem> pattern);
    int getColor();
    void setColor(int color);
    int getJointType();
    void setJointType(int jointType);
    boolean isGeodesic();
    void setGeodesic(boolean geodesic);
    boolean isClickable();
    void setClickable(boolean clickable);
    boolean isVisible();
    void setVisible(boolean visible);
    float getZIndex();
    void setZIndex(float zIndex);
    List<LatLng> getPoints();
    void setPoints(List<LatLng> points);
    Object getTag();
    void setTag(Object tag);
    /**
     * Data is a second slot for the caller's own object, kept apart from the tag.
     */
    Object getData();
    void setData(Object data);
    @Deprecated
    String getId();
    void remove();
}
