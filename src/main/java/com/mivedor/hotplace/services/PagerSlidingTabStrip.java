package com.mivedor.hotplace.services;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Tab strip over a ViewPager. Its pager adapter supplies each tab's view through
 * {@link ViewTabProvider}.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Implemented by a pager adapter that gives each tab its own view. */
    public interface ViewTabProvider {
        View getPageView(int position);
    }

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
