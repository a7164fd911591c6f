/*
 * A ViewPager whose swiping can be switched off. While paging is disabled, both touch hooks return
 * false without calling the parent, so the pager neither intercepts nor consumes touches. An
 * IllegalArgumentException thrown by the parent's handling is printed and the touch is treated as
 * unhandled.
 */
package com.mivedor.hotplace.core.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
	private boolean mIsEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
			if (this.mIsEnabled) {
				return super.onInterceptTouchEvent(ev);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
    	// Reached when paging is disabled or when the parent threw.
    	return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
			if (this.mIsEnabled) {
				return super.onTouchEvent(ev);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
    	return false;
    }

	public void setPagingEnabled(boolean enabled) {
        this.mIsEnabled = enabled;
    }
}
