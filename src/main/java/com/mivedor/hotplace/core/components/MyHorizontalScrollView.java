/*
 * Pages a horizontal scroll view by one full view width when a touch gesture ends after a mostly
 * horizontal move of more than 200 pixels. onInterceptTouchEvent records where the touch went down
 * and where it lifted or was cancelled, and getDirection compares the two to decide whether to
 * scroll.
 */
package com.mivedor.hotplace.core.components;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {

    private float upX, upY, downX, downY;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    private void getDirection() {
        float dx = upX - downX;
        float dy = upY - downY;

        // The move must be wider than it is tall and longer than 200 pixels. For example, down at
        // x=500 and up at x=200 gives dx=-300, so the view scrolls forward by its width.
        if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > 200) {
            smoothScrollBy(dx > 0 ? -getWidth() : getWidth(), 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                upX = ev.getX();
                upY = ev.getY();
                getDirection();
                break;
        }
        // Returning false means this method never claims the gesture, so child views keep
        // receiving the events.
        return false;
    }
}
