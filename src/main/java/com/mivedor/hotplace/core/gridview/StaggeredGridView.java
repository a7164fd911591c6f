/*
 * fill() is the one place that builds the grid. It empties both columns and asks the adapter for a
 * new view for each position, with no view to reuse. It measures each view at the column width and
 * appends it to the column with the smallest running height. It runs again from setAdapter,
 * setSelector and the data observer, so every item is rebuilt on each change.
 */
package com.mivedor.hotplace.core.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

/**
 * A scrolling grid of two columns whose items keep their own heights: each of the adapter's items
 * goes under the column that is shortest so far. It refills when the adapter's data change.
 */
public class StaggeredGridView extends ScrollView {
    private static final int COLUMNS = 2;

    /**
     * Horizontal row of the column layouts; width 0 with weight 1 gives each column an equal share
     * of the width.
     */
    private final LinearLayout columns;
    private ListAdapter adapter;
    private Drawable selector;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        columns = new LinearLayout(context);
        for (int i = 0; i < COLUMNS; i++) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            columns.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(columns, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter so its changes no longer refill this grid.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    /** The drawable shown behind a pressed item. */
    public void setSelector(Drawable selector) {
        this.selector = selector;
        fill();
    }

    private void fill() {
        int[] heights = new int[COLUMNS];
        // Before the first layout getWidth() is 0, so the screen width is used: a 1080 px screen
        // gives 540 px columns.
        int width = getWidth() > 0 ? getWidth() / COLUMNS : getResources().getDisplayMetrics().widthPixels / COLUMNS;
        for (int i = 0; i < COLUMNS; i++) {
            ((LinearLayout) columns.getChildAt(i)).removeAllViews();
        }
        for (int position = 0; adapter != null && position < adapter.getCount(); position++) {
            View item = adapter.getView(position, null, this);
            if (selector != null && item.getBackground() == null) {
                // newDrawable gives each item its own drawable so pressed states are not shared;
                // items that already have a background keep it.
                item.setBackground(selector.getConstantState().newDrawable());
            }
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int shortest = 0;
            // Ties go to the lower index: heights of 300 and 200 put the item in column 1, and
            // equal heights put it in column 0.
            for (int i = 1; i < COLUMNS; i++) {
                shortest = heights[i] < heights[shortest] ? i : shortest;
            }
            heights[shortest] += item.getMeasuredHeight();
            ((LinearLayout) columns.getChildAt(shortest)).addView(item);
        }
    }
}
