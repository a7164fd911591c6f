/*
 * Wraps a Google Maps Polyline behind the OverlayItem interface, passing every style, geometry,
 * visibility and tag call straight to the polyline. It also keeps a manager, read only by remove,
 * and its own data object, which is stored in the handle and not on the polyline. equals and
 * hashCode both defer to the wrapped polyline, so two handles over the same polyline match
 * regardless of their data.
 */
package app.util;

import com.google.android.gms.maps.model.Cap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

class PolylineHandle implements OverlayItem {
    /**
     * The wrapped map polyline; every delegating method reads it, so it must not be null.
     */
    private Polyline polyline;
    /**
     * Read only by remove, which unregisters the polyline through it.
     */
    private OverlayManager manager;
    /**
     * Per-handle payload set by setData; unlike the tag it is not stored on the polyline, so a
     * second handle over the same polyline does not see it.
     */
    private Object data;

    /**
     * Stores both references as given, without checks or copies.
     */
    PolylineHandle(Polyline polyline, OverlayManager manager) {
        this.polyline = polyline;
        this.manager = manager;
    }

    @Override
    public void setClickable(boolean  clickable) {
        this.polyline.setClickable(clickable);
    }

    @Override
    public Cap getEndCap() {
        return this.polyline.getEndCap();
    }

    @Override
    public void setEndCap(Cap endCap) {
        this.polyline.setEndCap(endCap);
    }

    @Override
    public Cap getStartCap() {
        return this.polyline.getStartCap();
    }

    @Override
    public void setStartCap(Cap startCap) {
        this.polyline.setStartCap(startCap);
    }

    @Override
    public float getWidth() {
        return this.polyline.getWidth();
    }

    @Override
    public void setWidth(float width) {
        this.polyline.setWidth(width);
    }

    @Override
    public List<PatternItem> getPattern() {
        return this.polyline.getPattern();
    }

    @Override
    public int getColor() {
        return this.polyline.getColor();
    }

    @Override
    public void setColor(int color) {
        this.polyline.setColor(color);
    }

    @Override
    public int getJointType() {
        return this.polyline.getJointType();
    }

    @Override
    public void setJointType(int jointType) {
        this.polyline.setJointType(jointType);
    }

    @Override
    public boolean isGeodesic() {
        return this.polyline.isGeodesic();
    }

    @Override
    public void setGeodesic(boolean geodesic) {
        this.polyline.setGeodesic(geodesic);
    }

    @Override
    public boolean isClickable() {
        return this.polyline.isClickable();
    }

    @Override
    public void setVisible(boolean visible) {
        this.polyline.setVisible(visible);
    }

    @Override
    public void remove() {
        // The manager is told first, while the polyline is still on the map, and only then is the
        // polyline itself removed.
        this.manager.unregister(this.polyline);
        this.polyline.remove();
    }

    @Override
    public void setZIndex(float zIndex) {
        this.polyline.setZIndex(zIndex);
    }

    @Override
    public List<LatLng> getPoints() {
        return this.polyline.getPoints();
    }

    @Override
    public void setPoints(List<LatLng> points) {
        this.polyline.setPoints(points);
    }

    /**
     * The tag lives on the polyline, so any code holding the same Polyline sees it, unlike the
     * value kept by setData.
     */
    @Override
    public Object getTag() {
        return this.polyline.getTag();
    }

    @Override
    public void setTag(Object tag) {
        this.polyline.setTag(tag);
    }

    @Override
    public boolean isVisible() {
        return this.polyline.isVisible();
    }

    @Override
    public float getZIndex() {
        return this.polyline.getZIndex();
    }

    @Override
    @Deprecated
    public String getId() {
        return this.polyline.getId();
    }

    @Override
    public void setPattern(List<PatternItem> pattern) {
        this.polyline.setPattern(pattern);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PolylineHandle)) return false;
        PolylineHandle that = (PolylineHandle) other;
        // Equality ignores manager and data: two handles are equal when their polylines are equal,
        // which keeps equals consistent with hashCode below.
        return this.polyline.equals(that.polyline);
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return polyline.toString();
    }

    @Override
    public int hashCode() {
        return polyline.hashCode();
    }
}
