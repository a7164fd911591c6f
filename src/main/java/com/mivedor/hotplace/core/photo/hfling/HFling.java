package com.mivedor.hotplace.core.photo.hfling;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.Observable;
import java.util.Observer;

/**
 * Horizontal pager for the photo editor: each child fills one page, a fling to the left or right
 * moves one page, and the observer hears of every page change.
 */
public class HFling extends HorizontalScrollView {
	private final LinearLayout container;
	private final GestureDetector gestureDetector;
	private final PageObservable pageObservable = new PageObservable();
	private int currentIndex = 0;

	public HFling(Context context) {
		this(context, null);
	}

	public HFling(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		gestureDetector = new GestureDetector(context, new HFlingGestureListener(this));
	}

	/** The page being shown, from 0. */
	public int getCurrentIndex() {
		return currentIndex;
	}

	/** Adds one page holding the view. */
	public void addChildView(View view) {
		container.addView(view, new LinearLayout.LayoutParams(getPageWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/** Removes every page and goes back to the first. */
	public void clearChild() {
		container.removeAllViews();
		currentIndex = 0;
	}

	/** The observer is told after each page change; its argument is the new index. */
	public void setObserver(Observer observer) {
		pageObservable.deleteObservers();
		if (observer != null) {
			pageObservable.addObserver(observer);
		}
	}

	public void onFlingLeft() {
		moveTo(currentIndex + 1);
	}

	public void onFlingRight() {
		moveTo(currentIndex - 1);
	}

	public void onClick() {
		performClick();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		boolean handled = super.onTouchEvent(ev);
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			// A drag without a fling settles on the nearest page.
			int width = getPageWidth();
			moveTo(width > 0 ? (getScrollX() + width / 2) / width : currentIndex);
		}
		return handled;
	}

	private void moveTo(int index) {
		int count = container.getChildCount();
		if (count == 0) {
			return;
		}
		int target = Math.max(0, Math.min(index, count - 1));
		smoothScrollTo(target * getPageWidth(), 0);
		if (target != currentIndex) {
			currentIndex = target;
			pageObservable.pageChanged(target);
		}
	}

	private int getPageWidth() {
		if (getWidth() > 0) {
			return getWidth();
		}
		if (getLayoutParams() != null && getLayoutParams().width > 0) {
			return getLayoutParams().width;
		}
		return getResources().getDisplayMetrics().widthPixels;
	}

	private static class PageObservable extends Observable {
		void pageChanged(int index) {
			setChanged();
			notifyObservers(index);
		}
	}
}
