/*
 * Pinch-zoom begins on the second finger: the view switches to the MATRIX scale type, its current
 * image matrix becomes the base, and each move scales a copy of the matrix saved when the gesture
 * began. Once the scale is above that base, a single finger pans the image instead. When a gesture
 * ends at or near the base scale, resetZoom restores the original scale type. The matrices and
 * touchMode carry state from one touch event to the next.
 */
package com.mivedor.hotplace.core.components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mivedor.hotplace.core.gif.MyGifView;

/**
 * Image (or GIF) view of the photo sliders that can be pinch-zoomed and, once zoomed in, panned.
 * The slider forwards its touches here; a touch is consumed only while zooming or panning a
 * zoomed image, so plain swipes still page the slider.
 */
public class MyImageView extends MyGifView implements View.OnTouchListener {
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final float MAX_SCALE = 4f;

	private boolean zoomMode = true;
	private int touchMode = NONE;
	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private final Matrix baseMatrix = new Matrix();
	private final PointF start = new PointF();
	private final PointF mid = new PointF();
	private float oldDist = 1f;
	private ScaleType baseScaleType = null;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Turns pinch-zoom on or off; turning it off also undoes any zoom. */
	public void setZoomMode(boolean zoomMode) {
		this.zoomMode = zoomMode;
		if (!zoomMode) {
			resetZoom();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!zoomMode || getDrawable() == null) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(matrix);
				start.set(event.getX(), event.getY());
				// A single finger pans only when the image is already zoomed; otherwise touchMode
				// stays NONE and false is returned, so the slider receives the swipe.
				touchMode = isZoomed() ? DRAG : NONE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				oldDist = spacing(event);
				// A spacing of 10 or less (spacing gives 0 with fewer than two pointers) does not
				// start a zoom, which also keeps oldDist from being a near-zero divisor later.
				if (oldDist > 10f) {
					startMatrixMode();
					savedMatrix.set(matrix);
					mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					touchMode = ZOOM;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == DRAG) {
					// Each move rebuilds from savedMatrix, so the offset is measured from the
					// ACTION_DOWN point and does not add up across events.
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
					setImageMatrix(matrix);
				} else if (touchMode == ZOOM && event.getPointerCount() > 1) {
					float newDist = spacing(event);
					if (newDist > 10f) {
						matrix.set(savedMatrix);
						float scale = newDist / oldDist;
						float total = currentScale(savedMatrix) * scale;
						// Caps the absolute scale at MAX_SCALE: a saved scale of 2 and a spread
						// ratio of 3 would give 6, so scale becomes 4 / 2 = 2 and the result is
						// exactly 4.
						if (total > MAX_SCALE) {
							scale = MAX_SCALE / currentScale(savedMatrix);
						}
						matrix.postScale(scale, scale, mid.x, mid.y);
						setImageMatrix(matrix);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_UP:
				// Lifting any finger, including one of a pinch, sets touchMode to NONE, so the
				// remaining finger does nothing until the next ACTION_DOWN. The end of a pan or
				// pinch is consumed; the end of a plain tap passes through.
				boolean wasActive = touchMode != NONE;
				touchMode = NONE;
				if (!isZoomed()) {
					resetZoom();
				}
				return wasActive;
			default:
				break;
		}
		return touchMode != NONE;
	}

	private void startMatrixMode() {
		// Only the first pinch records the base; later pinches continue from the current matrix
		// and keep the earlier base.
		if (getScaleType() != ScaleType.MATRIX) {
			baseScaleType = getScaleType();
			baseMatrix.set(getImageMatrix());
			matrix.set(baseMatrix);
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(matrix);
		}
	}

	private void resetZoom() {
		touchMode = NONE;
		if (baseScaleType != null) {
			setScaleType(baseScaleType);
			baseScaleType = null;
		}
		matrix.reset();
	}

	private boolean isZoomed() {
		// The 1% margin means a pinch that returns to about the base scale counts as not zoomed,
		// even with float rounding.
		return getScaleType() == ScaleType.MATRIX && currentScale(matrix) > currentScale(baseMatrix) * 1.01f;
	}

	private static float currentScale(Matrix m) {
		float[] values = new float[9];
		m.getValues(values);
		// Only the horizontal scale is read; a pinch scales both axes by the same factor.
		return values[Matrix.MSCALE_X];
	}

	private static float spacing(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return 0f;
		}
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
