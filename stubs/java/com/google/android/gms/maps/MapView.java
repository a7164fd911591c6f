/*
 * Stand-in for the Google Play services SDK (maps), written from the app's calls:
 * the view that shows a GoogleMap. It draws only a plain background (drawing the map is a
 * renderer's job) and turns touches into the map's user actions: tap, long press, drag to pan,
 * double tap to zoom in.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Turns touches into taps, long presses, drag pans and double-tap zooms without reading the
 * UiSettings gesture switches; the SDK's view also pinches, rotates and tilts, and obeys those
 * switches.
 */
public class MapView extends FrameLayout {
    private final GoogleMap map;
    private final GestureDetector gestures;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        setClickable(true);
        map = new GoogleMap(this);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                map.onTap(new Point((int) e.getX(), (int) e.getY()));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                map.onLongPress(new Point((int) e.getX(), (int) e.getY()));
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                Projection p = map.getProjection();
                CameraPosition c = map.getCameraPosition();
                Point center = p.toScreenLocation(c.target);
                map.gestureCamera(new CameraPosition(
                        p.fromScreenLocation(new Point((int) (center.x + dx), (int) (center.y + dy))), c.zoom, c.tilt, c.bearing));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                CameraPosition c = map.getCameraPosition();
                map.gestureCamera(new CameraPosition(c.target, c.zoom + 1, c.tilt, c.bearing));
                return true;
            }
        });
    }


    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /**
     * Saved state is ignored here, unlike the SDK's view, which restores its map from this bundle.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }
}
