/*
 * Turns gesture-detector callbacks into calls on an HFling. A fling calls onFlingLeft when the
 * finger ended left of where it started, otherwise onFlingRight, and a confirmed single tap calls
 * onClick.
 */
package com.mivedor.hotplace.core.photo.hfling;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class HFlingGestureListener extends GestureDetector.SimpleOnGestureListener {
	private HFling hf;

	public HFlingGestureListener(HFling hf) {
		this.hf = hf;
	}
	
	/**
	 * Example: start x 300 and end x 100 give 200 > 0, which counts as left; equal x values count
	 * as right.
	 */
	private boolean isLeft(MotionEvent e1, MotionEvent e2) {
		return (0 < e1.getX() - e2.getX());
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		if (true == isLeft(e1, e2)) {
			hf.onFlingLeft();
		} else {
			hf.onFlingRight();
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		hf.onClick();
		return super.onSingleTapConfirmed(e);
	}

}
