/*
 * Holds the map's markers keyed by id and, in draw, paints them in ascending z order so higher z
 * ends on top, storing each marker's screen-space icon rectangle as its bounds. Hit tests walk the
 * same order backwards, so getMarkersAt lists the topmost first, and handleTap selects that one or
 * clears the selection. drawCallout paints the callout above the selected marker and records its
 * screen rectangle in calloutRect, which the next tap checks before anything else. The item map is
 * locked during clear, hit tests and drawing.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import util.MapMarkerItem;

/**
 * The map's markers, by id, drawn in z order. A tap on a marker makes it the selected one and,
 * when the marker is selected for a callout, opens its callout (title and arrow icon); a tap on
 * the open callout calls the view's callout listener.
 */
public class MarkerLayer extends MapLayer {
    public final Map<String, MapMarkerItem> items = new LinkedHashMap<String, MapMarkerItem>();
    public boolean hasSelection = false;
    public MapMarkerItem selectedItem = null;
    private boolean markerRotate;
    private Rect calloutRect;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MarkerLayer(Context context) {
        textPaint.setColor(0xFF000000);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMarkerRotate(boolean enable) {
        markerRotate = enable;
    }

    @Override
    public void clear() {
        synchronized (items) {
            items.clear();
            hasSelection = false;
            selectedItem = null;
        }
    }

    /** Forgets the marker as the selected one when it is removed. */
    public void release(MapMarkerItem item) {
        if (item != null && item == selectedItem) {
            hasSelection = false;
            selectedItem = null;
            calloutRect = null;
        }
    }

    /**
     * Copies the values and sorts by z index ascending; Collections.sort is stable, so markers
     * with equal z keep their insertion order from the LinkedHashMap.
     */
    private List<MapMarkerItem> ordered() {
        List<MapMarkerItem> list = new ArrayList<MapMarkerItem>(items.values());
        Collections.sort(list, new Comparator<MapMarkerItem>() {
            @Override
            public int compare(MapMarkerItem a, MapMarkerItem b) {
                return a.getZIndex() - b.getZIndex();
            }
        });
        return list;
    }

    /**
     * Places the icon so the anchor fraction sits on (x, y): a 40×60 icon with anchor (0.5, 1.0)
     * at (100, 200) gives left 80, top 140, right 120, bottom 200. A missing icon yields an empty
     * rectangle at that point.
     */
    private Rect iconRect(MapMarkerItem item, float x, float y) {
        Bitmap icon = item.getIcon();
        int w = icon != null ? icon.getWidth() : 0;
        int h = icon != null ? icon.getHeight() : 0;
        int left = (int) (x - item.getAnchorX() * w);
        int top = (int) (y - item.getAnchorY() * h);
        return new Rect(left, top, left + w, top + h);
    }

    /** The markers whose icon is under the screen point, topmost first. */
    public ArrayList<MapMarkerItem> getMarkersAt(PointF point) {
        ArrayList<MapMarkerItem> out = new ArrayList<MapMarkerItem>();
        if (view == null || point == null) return out;
        synchronized (items) {
            List<MapMarkerItem> list = ordered();
            for (int i = list.size() - 1; i >= 0; i--) {
                MapMarkerItem item = list.get(i);
                if (item.getPosition() == null || item.getIcon() == null) continue;
                // Uses the rotated screen position, since the tap point is in the coordinates the
                // user sees.
                if (iconRect(item, screenX(item.getPosition()), screenY(item.getPosition())).contains((int) point.x, (int) point.y)) {
                    out.add(item);
                }
            }
        }
        return out;
    }

    /** Handles a tap: callout click, marker selection, or clearing the selection. */
    public void handleTap(PointF point) {
        if (view == null || point == null) return;
        // An open callout takes the tap first, even when a marker lies beneath it.
        if (hasSelection && selectedItem != null && calloutRect != null && calloutRect.contains((int) point.x, (int) point.y)) {
            if (view.calloutRightButtonCallback != null) view.calloutRightButtonCallback.onCalloutRightButton(selectedItem);
            return;
        }
        ArrayList<MapMarkerItem> hits = getMarkersAt(point);
        if (hits.isEmpty()) {
            hasSelection = false;
            selectedItem = null;
            calloutRect = null;
        } else {
            // Selects the topmost hit; calloutRect is dropped and rebuilt by the next draw.
            selectedItem = hits.get(0);
            hasSelection = true;
            calloutRect = null;
        }
        view.postInvalidate();
    }

    @Override
    public void draw(Canvas canvas, RectF visibleArea, boolean isPortrait) {
        if (view == null) return;
        synchronized (items) {
            for (MapMarkerItem item : ordered()) {
                Bitmap icon = item.getIcon();
                if (item.getPosition() == null || icon == null || icon.isRecycled()) continue;
                float x = drawX(item.getPosition()), y = drawY(item.getPosition());
                Rect r = iconRect(item, x, y);
                canvas.drawBitmap(icon, r.left, r.top, paint);
                // Bounds are stored in screen space (after rotation) for drawCallout's tap
                // rectangle, while the bitmap is drawn at the unrotated position.
                item.setBounds(iconRect(item, screenX(item.getPosition()), screenY(item.getPosition())));
            }
            MapMarkerItem sel = selectedItem;
            // The callout also needs the marker itself to report isSelected and to have a title;
            // handleTap sets only the layer's selection fields.
            if (hasSelection && sel != null && sel.isSelected() && sel.getPosition() != null && sel.getTitle() != null) {
                drawCallout(canvas, sel);
            }
        }
    }

    private void drawCallout(Canvas canvas, MapMarkerItem item) {
        Rect icon = iconRect(item, drawX(item.getPosition()), drawY(item.getPosition()));
        Rect hit = item.getBounds();
        float pad = 8 * view.density;
        float textWidth = textPaint.measureText(item.getTitle());
        Bitmap arrow = item.getArrowIcon();
        float arrowWidth = arrow != null ? arrow.getWidth() + pad : 0;
        // Sizes the box from text and arrow: with pad 16, text 100 wide, a 24×24 arrow and 28 px
        // text, width = 100 + (24 + 16) + 32 = 172 and height = max(28, 24) + 32 = 60.
        float height = Math.max(textPaint.getTextSize(), arrow != null ? arrow.getHeight() : 0) + 2 * pad;
        float width = textWidth + arrowWidth + 2 * pad;
        float cx = icon.centerX();
        float bottom = icon.top;
        RectF box = new RectF(cx - width / 2, bottom - height, cx + width / 2, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFFFFF);
        canvas.drawRoundRect(box, pad, pad, paint);
        // Placing the baseline a third of the text size below the box centre puts the text roughly
        // in the middle.
        canvas.drawText(item.getTitle(), box.left + pad, box.centerY() + textPaint.getTextSize() / 3, textPaint);
        if (arrow != null && !arrow.isRecycled()) {
            canvas.drawBitmap(arrow, box.right - pad - arrow.getWidth(), box.centerY() - arrow.getHeight() / 2f, paint);
        }
        // The tap rectangle repeats the box's size but is centred on the marker's screen-space
        // bounds, falling back to its rotated position when draw has not yet stored bounds.
        float hx = hit != null ? hit.centerX() : screenX(item.getPosition());
        float hb = hit != null ? hit.top : screenY(item.getPosition());
        calloutRect = new Rect((int) (hx - width / 2), (int) (hb - height), (int) (hx + width / 2), (int) hb);
    }
}
