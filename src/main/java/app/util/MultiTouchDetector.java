/*
 * Turns raw MotionEvents into two-finger gestures for the map view. A second finger down starts a
 * gesture, moves report the span ratio to onPinch and midpoint shifts to onDrag, and a finger
 * lifting or a cancel ends it with onPinchEnd. Only the first two pointer indices are measured.
 * onTouchEvent returns true while a gesture is active and for the event that ends it.
 */
package app.util;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Detects two-finger gestures on the map view: pinch (scale against the starting finger spread)
 * and two-finger drag of the midpoint.
 */
public class MultiTouchDetector {
    /** What the detector reports. */
    public interface Listener {
        void onPinchStart(float level, PointF screenCenter);

        void onPinch(float tilesize, float scale);

        void onPinchEnd(float level, float tileSize);

        void onDrag(float x, float y, float defaultX, float defaultY, boolean setting);
    }

    private final Listener listener;
    private boolean inProgress;
    private float startSpan;
    private float scale = 1f;
    private float lastX, lastY;

    public MultiTouchDetector(Context context, Listener listener) {
        this.listener = listener;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    /** Returns true while a two-finger gesture is going on (the event is then consumed). */
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Starts only when exactly two fingers are down; a third finger does not restart
                // the gesture.
                if (event.getPointerCount() == 2) {
                    // Clamping to 1 keeps the later division finite when both fingers start on the
                    // same spot.
                    startSpan = Math.max(1f, span(event));
                    scale = 1f;
                    lastX = midX(event);
                    lastY = midY(event);
                    inProgress = true;
                    listener.onPinchStart(scale, new PointF(lastX, lastY));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    // Scale is relative to the start, not the previous move: a 200 px start span
                    // now 300 px apart gives 1.5.
                    scale = span(event) / startSpan;
                    listener.onPinch(0f, scale);
                    float x = midX(event), y = midY(event);
                    // onDrag gets the new midpoint and the previous one, and only when the
                    // midpoint moved.
                    if (x != lastX || y != lastY) {
                        listener.onDrag(x, y, lastX, lastY, false);
                        lastX = x;
                        lastY = y;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any finger lifting ends the gesture, even if two remain down.
                if (inProgress) {
                    inProgress = false;
                    listener.onPinchEnd(scale, 0f);
                    return true;
                }
                break;
            default:
                break;
        }
        return inProgress;
    }

    private static float span(MotionEvent e) {
        float dx = e.getX(0) - e.getX(1), dy = e.getY(0) - e.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float midX(MotionEvent e) {
        return (e.getX(0) + e.getX(1)) / 2f;
    }

    private static float midY(MotionEvent e) {
        return (e.getY(0) + e.getY(1)) / 2f;
    }
}
