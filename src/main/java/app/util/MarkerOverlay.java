package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * A marker overlay with an id, a position, an icon placed by its anchor and, while selected, a
 * balloon with its title above the icon (the balloon's screen rectangle is kept for taps).
 */
public class MarkerOverlay extends MapOverlay {
    private String id;
    private GeoPoint position;
    private Bitmap icon;
    private String title;
    private float anchorX = 0.5f;
    private float anchorY = 1.0f;
    private boolean selected;
    private Rect balloonRect;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MarkerOverlay(String id, GeoPoint position, Bitmap icon) {
        this.id = id;
        this.position = position;
        this.icon = icon;
    }

    public String getId() { return id; }

    public GeoPoint getPosition() { return position; }

    public Bitmap getIcon() { return icon; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public float getAnchorX() { return anchorX; }

    public float getAnchorY() { return anchorY; }

    public void setAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) {
        this.selected = selected;
        if (!selected) balloonRect = null;
    }

    /** The balloon's screen rectangle while it is shown, else null. */
    public Rect getBalloonRect() { return balloonRect; }

    /** A tap on the icon selects the marker, so its balloon shows. */
    @Override
    public boolean onTap(PointF point, TileMapView view) {
        setSelected(true);
        return true;
    }

    @Override
    public void draw(Canvas canvas, TileMapView view, boolean selected) {
        if (position == null) return;
        // the canvas is turned by the map rotation: draw at the unrotated position
        float x = view.toScreenXInt(position.getLongitude(), position.getLatitude());
        float y = view.toScreenYInt(position.getLongitude(), position.getLatitude());
        float top = y;
        if (icon != null && !icon.isRecycled()) {
            float left = x - anchorX * icon.getWidth();
            top = y - anchorY * icon.getHeight();
            canvas.drawBitmap(icon, left, top, paint);
        }
        if (selected && title != null) {
            float pad = 8 * view.density;
            paint.setTextSize(14 * view.density);
            float w = paint.measureText(title) + 2 * pad;
            float h = paint.getTextSize() + 2 * pad;
            RectF box = new RectF(x - w / 2, top - h, x + w / 2, top);
            paint.setColor(0xFFFFFFFF);
            canvas.drawRoundRect(box, pad, pad, paint);
            paint.setColor(0xFF000000);
            canvas.drawText(title, box.left + pad, box.bottom - pad, paint);
            // taps are in screen space: place the balloon at the rotated position
            int sx = view.toScreenXInt2(position.getLatitude(), position.getLongitude());
            int sy = view.toScreenYInt2(position.getLatitude(), position.getLongitude()) - (int) (y - top);
            balloonRect = new Rect((int) (sx - w / 2), (int) (sy - h), (int) (sx + w / 2), sy);
        } else {
            balloonRect = null;
        }
    }
}
