package util;

import android.graphics.Bitmap;
import android.graphics.Rect;

import app.util.GeoPoint;

/**
 * A marker of the map view's marker layer: position, icon with its anchor, title and tag, the
 * arrow icon of its callout, and the screen bounds where it was last drawn. A selected marker
 * shows its callout when tapped.
 */
public class MapMarkerItem {
    private String id;
    private GeoPoint position;
    private String title;
    private String tag;
    private Bitmap icon;
    private Bitmap arrowIcon;
    private boolean selected;
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;
    private int zIndex;
    private Rect bounds;

    public MapMarkerItem() {
    }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public GeoPoint getPosition() { return position; }

    public void setPosition(GeoPoint position) { this.position = position; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getTag() { return tag; }

    public void setTag(String tag) { this.tag = tag; }

    public Bitmap getIcon() { return icon; }

    public void setIcon(Bitmap icon) { this.icon = icon; }

    public Bitmap getArrowIcon() { return arrowIcon; }

    public void setArrowIcon(Bitmap arrowIcon) { this.arrowIcon = arrowIcon; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }

    public float getAnchorX() { return anchorX; }

    public float getAnchorY() { return anchorY; }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    public int getZIndex() { return zIndex; }

    public void setZIndex(int zIndex) { this.zIndex = zIndex; }

    /** Where the icon was last drawn on screen; null before the first draw. */
    public Rect getBounds() { return bounds; }

    public void setBounds(Rect bounds) { this.bounds = bounds; }
}
