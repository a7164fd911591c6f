/*
 * Watches a touch gesture on a view and reports a completed left or right fling to a listener.
 * ACTION_DOWN stores the start point and resets the drag state. Each ACTION_MOVE may classify the
 * drag as horizontal or vertical, then stores its point. ACTION_UP fires the listener only for a
 * horizontal drag of at least 100 pixels, then clears the stored move point.
 */
package com.mivedor.hotplace.core.components;

import android.view.MotionEvent;
import android.view.View;

import app.util.DimensionUtil;

public class MyOnTouchListener implements View.OnTouchListener {
    /**
     * Stays null until the first ACTION_DOWN, and only ACTION_DOWN resets it.
     */
    private Drag drag;
    /**
     * Y coordinate of the ACTION_DOWN that started the current gesture.
     */
    private int mLastMotionY;
    /**
     * 0 means no move has been seen since the last ACTION_UP or ACTION_CANCEL, and the direction checks skip an
     * axis while its value is 0.
     */
    private int mLastMovePointY = 0;
    private int mLastMotionX;
    private int mLastMovePointX = 0;

    private boolean isEditingMode = true;

    private OnCompleteFlingListener mOnCompleteFlingListener;

    private enum Drag {
        READY_FOR_DRAG, VERTICAL_DRAG, HORIZON_DRAG
    }

    public int getPositionByTouchLocation(View view) {
        return 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        int touchY = (int) motionEvent.getY();
        int touchX = (int) motionEvent.getX();

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN :
                this.mLastMotionY = touchY;
                this.mLastMotionX = touchX;
                this.drag = Drag.READY_FOR_DRAG;
                return false;

            case MotionEvent.ACTION_MOVE :
                if (this.drag == Drag.READY_FOR_DRAG) {
                    // This compares the point stored by the previous move event, so classification
                    // lags one move behind. The horizontal check runs first, so a drag past 100
                    // pixels on both axes counts as horizontal.
                    if (this.mLastMovePointX != 0 && Math.abs(this.mLastMotionX - this.mLastMovePointX) > 100) {
                        this.drag = Drag.HORIZON_DRAG;
                    } else if (this.mLastMovePointY != 0) {
                        if (Math.abs(this.mLastMotionY - this.mLastMovePointY) > 100) {
                            this.drag = Drag.VERTICAL_DRAG;
                        }
                    }
                }
                this.mLastMovePointY = (int) motionEvent.getY();
                this.mLastMovePointX = (int) motionEvent.getX();
                break;
            case MotionEvent.ACTION_CANCEL :
                this.mLastMovePointY = 0;
                this.mLastMovePointX = 0;
                break;
            case MotionEvent.ACTION_UP :
                if (this.drag != Drag.VERTICAL_DRAG && this.drag == Drag.HORIZON_DRAG) {
                    // Measures from the start point to the last move point. For example, down at
                    // x=400 and last move at x=250 gives 150, so isLeft is true.
                    int distance = this.mLastMotionX - this.mLastMovePointX;
                    if (Math.abs(distance) >= 100) {
                        if (this.mOnCompleteFlingListener != null) {
                            this.mOnCompleteFlingListener.onFlingLeftRight(distance > 0, getPositionByTouchLocation(view));
                        } else {
                            getPositionByTouchLocation(view);
                        }
                    }
                }
                this.mLastMovePointY = 0;
                this.mLastMovePointX = 0;
                // The UP event is consumed only when no drag was classified.
                if (this.drag == Drag.READY_FOR_DRAG) {
                    return true;
                } else {
                    return false;
                }
        }
        return false;
    }

    public void setEditingMode(boolean isEditingMode) {
        this.isEditingMode = isEditingMode;
    }

    public void setOnCompleteFlingListener(OnCompleteFlingListener onCompleteFlingListener) {
        this.mOnCompleteFlingListener = onCompleteFlingListener;
    }

    public interface OnCompleteFlingListener {
        void onFlingLeftRight(boolean isLeft, int position);
    }
}
