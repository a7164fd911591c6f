/*
 * Steps the map between two states on the main-thread Handler: animateTo, animateZoom and
 * animateRotate each stop any running animation, then give start a Step. The Step's at(t) reports
 * interpolated values to the Listener, and its done runs once at the end. Only one animation is
 * live at a time, tracked by the running field that stop and the runnable's self-check share. With
 * no listener set, the animate methods do nothing. A complete run is 15 steps of 16 ms, about 240
 * ms.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Animates the map view's centre, zoom and rotation in steps on the main thread, reporting each
 * step to its listener.
 */
public class MapAnimator {
    /** What the animator drives. */
    public interface Listener {
        void onZoomStarted(int zoom, int ntileSize);

        void onZoomChanged(float level, boolean anim);

        void onZoomFinished(float level);

        void onMoved(double lat, double lon, boolean animateOption);

        void onRotate(float rotate);

        float getRotateData();
    }

    /**
     * STEPS times STEP_MS sets the length: 15 × 16 ms ≈ 240 ms, roughly one step per frame at 60
     * Hz.
     */
    private static final int STEPS = 15;
    private static final long STEP_MS = 16;

    private final TileMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private Runnable running;

    public MapAnimator(TileMapView view) {
        this.view = view;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isAnimating() {
        return running != null;
    }

    /**
     * Removes a queued step and clears running; a stopped animation gets no done call, so
     * onZoomFinished is not sent for it.
     */
    public void stop() {
        if (running != null) {
            handler.removeCallbacks(running);
            running = null;
        }
    }

    /** Moves from one centre and zoom to another; the rotation is kept. */
    public void animateTo(final double fromLat, final double fromLon, final double toLat, final double toLon,
                          final int fromZoom, final int toZoom, int tileSize, float rotation, final boolean animate) {
        stop();
        if (listener == null) return;
        // onZoomStarted and onZoomFinished are sent only when the zoom level differs; a pure move
        // reports onMoved alone.
        final boolean zooming = fromZoom != toZoom;
        if (zooming) listener.onZoomStarted(fromZoom, tileSize);
        start(new Step() {
            @Override
            void at(float t) {
                listener.onMoved(fromLat + (toLat - fromLat) * t, fromLon + (toLon - fromLon) * t, animate);
                if (zooming) listener.onZoomChanged(fromZoom + (toZoom - fromZoom) * t, true);
            }

            @Override
            void done() {
                if (zooming) listener.onZoomFinished(toZoom);
            }
        });
    }

    /** Changes the zoom from the current level to the target level. */
    public void animateZoom(final float from, final int to) {
        stop();
        if (listener == null) return;
        listener.onZoomStarted((int) from, -1);
        start(new Step() {
            @Override
            void at(float t) {
                listener.onZoomChanged(from + (to - from) * t, true);
            }

            @Override
            void done() {
                listener.onZoomFinished(to);
            }
        });
    }

    /** Turns the map to the angle (degrees) the short way round. */
    public void animateRotate(final float target) {
        stop();
        if (listener == null) return;
        final float from = listener.getRotateData();
        // Wraps the difference into [-180, 180) so the turn takes the short way: from 350 to 10
        // gives ((−340 % 360) + 540) % 360 − 180 = 20, a 20° turn rather than −340°.
        float diff = ((target - from) % 360f + 540f) % 360f - 180f;
        final float delta = diff;
        start(new Step() {
            @Override
            void at(float t) {
                // Brings each angle back into [0, 360): the 350→10 turn passes 370, which is
                // reported as 10.
                listener.onRotate(((from + delta * t) % 360f + 360f) % 360f);
            }

            @Override
            void done() {
            }
        });
    }

    private abstract static class Step {
        abstract void at(float t);

        abstract void done();
    }

    private void start(final Step step) {
        running = new Runnable() {
            int i = 0;

            @Override
            public void run() {
                // A runnable already dequeued when stop or a new start replaced it finds running
                // changed and quits without reporting.
                if (running != this) return;
                i++;
                // t runs 1/15, 2/15 … 1, so the first report is already one step past the start
                // and the last is exactly the target.
                step.at(Math.min(1f, i / (float) STEPS));
                if (i < STEPS) {
                    handler.postDelayed(this, STEP_MS);
                } else {
                    running = null;
                    step.done();
                }
            }
        };
        handler.post(running);
    }
}
