package com.mivedor.hotplace.core.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView that can show whole-width header views above its items and footer views below them,
 * like ListView.addHeaderView/addFooterView.
 *
 * Each header or footer takes one full row: the adapter given to setAdapter is wrapped so that the
 * row starts with the header (stretched over the grid's width) and the other cells of the row are
 * empty fillers as tall as it. The last row of items is filled up with empty cells so that the
 * footers start on a row of their own. getAdapter() returns the wrapping adapter.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final ArrayList<View> headerViews = new ArrayList<View>();
    private final ArrayList<View> footerViews = new ArrayList<View>();
    private HeaderFooterAdapter wrapper = null;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View v) {
        headerViews.add(v);
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    public void addFooterView(View v) {
        footerViews.add(v);
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    /** Removes a header added with addHeaderView; returns whether it was there. */
    public boolean removeHeaderView(View v) {
        boolean removed = headerViews.remove(v);
        if (removed && wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
        return removed;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (wrapper != null) {
            wrapper.detach();
        }
        wrapper = (adapter == null) ? null : new HeaderFooterAdapter(adapter);
        super.setAdapter(wrapper);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The number of columns is known only after GridView has measured itself.
        if (wrapper != null && columns() != wrapper.columns) {
            wrapper.columns = columns();
            wrapper.notifyDataSetChanged();
        }
    }

    private int columns() {
        int n = getNumColumns();
        return n > 0 ? n : 1;
    }

    /** Holds a header or footer and measures it over the whole width of the grid. */
    private class FullWidthFrame extends FrameLayout {
        FullWidthFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** An empty cell as tall as the cell before it in its row, so the row keeps that height. */
    private static class Filler extends View {
        private final View rowStart;

        Filler(Context context, View rowStart) {
            super(context);
            this.rowStart = rowStart;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowHeight());
        }

        /** Asks to be measured again when the cell it follows has changed height. */
        @Override
        public boolean isLayoutRequested() {
            return super.isLayoutRequested() || getMeasuredHeight() != rowHeight();
        }

        private int rowHeight() {
            return (rowStart == null) ? 0 : rowStart.getMeasuredHeight();
        }
    }

    private class HeaderFooterAdapter extends BaseAdapter {
        private final ListAdapter adapter;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };
        private final ArrayList<FullWidthFrame> frames = new ArrayList<FullWidthFrame>();
        int columns = columns();
        /** The last non-filler view handed out: fillers that follow it in its row take its height. */
        private View lastCell = null;

        HeaderFooterAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void detach() {
            adapter.unregisterDataSetObserver(observer);
        }

        private int headerCells() {
            return headerViews.size() * columns;
        }

        /** Items plus the empty cells that complete their last row. */
        private int itemCells() {
            int count = adapter.getCount();
            return ((count + columns - 1) / columns) * columns;
        }

        @Override
        public int getCount() {
            return headerCells() + itemCells() + footerViews.size() * columns;
        }

        /** The position in the wrapped adapter, or -1 for a header, footer or filler cell. */
        private int itemPosition(int position) {
            int p = position - headerCells();
            return (p >= 0 && p < adapter.getCount()) ? p : -1;
        }

        /** The header or footer that starts at this position, or null. */
        private View fixedView(int position) {
            if (position % columns != 0) {
                return null;
            }
            int row = position / columns;
            if (row < headerViews.size()) {
                return headerViews.get(row);
            }
            int footerRow = (position - headerCells() - itemCells()) / columns;
            if (position >= headerCells() + itemCells() && footerRow < footerViews.size()) {
                return footerViews.get(footerRow);
            }
            return null;
        }

        @Override
        public Object getItem(int position) {
            int p = itemPosition(position);
            return p >= 0 ? adapter.getItem(p) : null;
        }

        @Override
        public long getItemId(int position) {
            int p = itemPosition(position);
            return p >= 0 ? adapter.getItemId(p) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int p = itemPosition(position);
            return p >= 0 && adapter.isEnabled(p);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int p = itemPosition(position);
            return p >= 0 ? adapter.getItemViewType(p) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int p = itemPosition(position);
            if (p >= 0) {
                lastCell = adapter.getView(p, convertView, parent);
                return lastCell;
            }
            View fixed = fixedView(position);
            if (fixed == null) {
                return new Filler(parent.getContext(), lastCell);
            }
            lastCell = frameFor(fixed, parent.getContext());
            return lastCell;
        }

        private FullWidthFrame frameFor(View v, Context context) {
            for (FullWidthFrame frame : frames) {
                if (frame.getChildAt(0) == v) {
                    return frame;
                }
            }
            FullWidthFrame frame = new FullWidthFrame(context);
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            frame.addView(v);
            frames.add(frame);
            return frame;
        }
    }
}
