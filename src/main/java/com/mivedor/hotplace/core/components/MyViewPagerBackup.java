/*
 * Shows a horizontally swiped MyGallery of pages, taken from a list of views or from any Adapter,
 * with a row of dot indicators below. When looping is allowed, init makes the gallery see the real
 * page count times 1000 and starts it at the middle, so the user can swipe both ways for a long
 * time; every gallery position is reduced modulo the real count before it builds a page, reports a
 * click or lights a dot. Auto-scroll, when turned on, is an AsyncTask started on attach or when
 * focus returns and cancelled on detach or focus loss. The dot style can be switched after
 * construction, which rebuilds the dots.
 */
package com.mivedor.hotplace.core.components;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyGallery.OnClickItemListener;
import com.mivedor.hotplace.core.components.MyGallery.OnCompleteFlingListener;

import app.util.DimensionUtil;

import java.util.ArrayList;

public class MyViewPagerBackup extends LinearLayout {

    /**
     * Running auto-scroll task, or null when none; startTask only creates one while this is null,
     * so repeated start calls do not stack tasks.
     */
    private AsyncTask<Integer, Integer, Void> MoveTask;
    /**
     * Count the gallery sees: real count times mul when looping, else the real count, e.g. 4 pages
     * give 4000.
     */
    public int totalCount;
    private int mul = 1000;
    private ViewsAdapter adapter;
    private MyGallery gallery;
    private View view;
    private ArrayList<View> arr_views;
    /**
     * Source of the real pages; when arr_views is set, init replaces it with an ArrayAdapter over
     * that list.
     */
    private Adapter viewMaker;

    private LinearLayout pages_layout;
    private RelativeLayout arrowLayout;
    public Context ctx;
    private OnClickItemListener mOnClickItemListener;
    private OnCompleteFlingListener mOnCompleteFlingListener;

    private boolean isAutoScrollMode = false;
    private boolean isAutoScrollAnimationMode = true;
    /**
     * True turns off the virtual repetition, so the gallery stops at the first and last page.
     */
    private boolean needLimit = false;
    /**
     * True between attach and detach while auto-scroll mode is on; window focus changes only start
     * or stop the task while it is set.
     */
    private boolean isShowing = false;

    /**
     * Dot images read by setPageIcon; the Siksin and tutorial dot builders replace them.
     */
    private int circleOnDrawableRes = R.drawable.i_circle_on;
    private int circleOffDrawableRes = R.drawable.i_circle;

    public MyViewPagerBackup(Context context, ArrayList<View> arr_views,
                             OnClickItemListener l) {
        super(context);

        this.ctx = context;
        this.arr_views = arr_views;
        this.mOnClickItemListener = l;
        init();
    }

    public MyViewPagerBackup(Context context, ArrayList<View> arr_views,
                             OnClickItemListener l, boolean needLimit) {
        super(context);

        this.ctx = context;
        this.arr_views = arr_views;
        this.mOnClickItemListener = l;
        this.needLimit = needLimit;
        init();
    }

    /**
     * Unlike the list constructors, this one takes pages from an Adapter directly; the page count
     * and views come from it.
     */
    public MyViewPagerBackup(Context context, Adapter viewMaker, OnClickItemListener l,
                             boolean needLimit) {
        super(context);

        this.ctx = context;
        this.viewMaker = viewMaker;
        this.mOnClickItemListener = l;
        this.needLimit = needLimit;
        init();
    }

    private void init() {
        try {
            // Inflating with this as root attaches the layout, so it is done only once even though
            // setArrViews runs init again.
            if (view == null)
                view = View.inflate(ctx, R.layout.my_viewpager, this);
            // A list of views is served as the adapter of its pages.
            if (arr_views != null)
                viewMaker = new ArrayAdapter<View>(ctx, 0, arr_views) {
                    // Returns the stored view itself and ignores convertView, so each page is
                    // always the same View instance.
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        return getItem(position);
                    }
                };
            // A single page is never repeated, so there is nothing to swipe to; e.g. 1 page gives
            // totalCount 1, 4 pages without needLimit give 4000.
            if (!needLimit && viewMaker.getCount() > 1)
                totalCount = viewMaker.getCount() * mul;
            else
                totalCount = viewMaker.getCount();
            pagesInit();

            gallery = (MyGallery) view.findViewById(R.id.gallery);
            gallery.setHorizontalFadingEdgeEnabled(false);
            gallery.setOnCompleteFlingListener(new OnCompleteFlingListener() {

                @Override
                public void onCompleteFling(int position) {
                    if (mOnCompleteFlingListener != null)
                        mOnCompleteFlingListener.onCompleteFling(position);
                    // Passes the raw gallery position; setPageIcon does the modulo itself.
                    setPageIcon(position);

                }
            });
            gallery.setOnClickItemListener(new OnClickItemListener() {

                @Override
                public void onClickItem(int position) {
                    // Clicks are reported as real page indexes, e.g. position 4003 with 4 pages is
                    // reported as 3.
                    if (mOnClickItemListener != null)
                        mOnClickItemListener.onClickItem(position
                                % viewMaker.getCount());
                }
            });

            adapter = new ViewsAdapter();
            gallery.setAdapter(adapter);
            // Middle of the virtual range is count times 500, a multiple of the count, so it is
            // always page 0, matching the first dot lit by pagesInit; e.g. 4000 / 2 = 2000 and
            // 2000 % 4 = 0.
            if (!needLimit && viewMaker.getCount() > 1)
                gallery.setSelection(totalCount / 2);
        } catch (Exception e) {
            // Any exception during setup is printed and swallowed, so setup stops at the failing
            // step and the rest stays unset.
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds one dot per real page in the default row, first one lit, each with a 15 px right
     * margin.
     */
    private void pagesInit() {
        pages_layout = (LinearLayout) view.findViewById(R.id.pages_layout);
        pages_layout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 15, 0);
        for (int i = 0; i < viewMaker.getCount(); i++) {
            ImageView iv = new ImageView(ctx);
            iv.setImageResource((i == 0) ? circleOnDrawableRes : circleOffDrawableRes);
            pages_layout.addView(iv, params);
        }
    }

    /**
     * Switches to the tutorial dot images and builds 7 dp dots with a 4 dp gap in the separate
     * Siksin row; pages_layout now points at that row, so later setPageIcon calls update it.
     */
    private void pagesInitForSiksin() {
        circleOnDrawableRes = R.drawable.tutorial_circle_on;
        circleOffDrawableRes = R.drawable.tutorial_circle_off;

        pages_layout = (LinearLayout) view.findViewById(R.id.siksin_pages_layout);
        pages_layout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DimensionUtil.dpToPx(ctx, 7, true),
                DimensionUtil.dpToPx(ctx, 7, true));
        int px = DimensionUtil.dpToPx(ctx, 4, true);
        params.setMargins(0, 0, px, 0);
        for (int i = 0; i < viewMaker.getCount(); i++) {
            ImageView iv = new ImageView(ctx);
            iv.setImageResource((i == 0) ? circleOnDrawableRes : circleOffDrawableRes);
            pages_layout.addView(iv, params);
        }
    }

    /**
     * Same tutorial images, but rebuilt in the default row as 9 dp dots with a 9 dp gap.
     */
    private void pagesInitForTutorial() {
        circleOnDrawableRes = R.drawable.tutorial_circle_on;
        circleOffDrawableRes = R.drawable.tutorial_circle_off;

        pages_layout = (LinearLayout) view.findViewById(R.id.pages_layout);
        pages_layout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DimensionUtil.dpToPx(ctx, 9, true),
                DimensionUtil.dpToPx(ctx, 9, true));
        int px = DimensionUtil.dpToPx(ctx, 9, true);
        params.setMargins(0, 0, px, 0);
        for (int i = 0; i < viewMaker.getCount(); i++) {
            ImageView iv = new ImageView(ctx);
            iv.setImageResource((i == 0) ? circleOnDrawableRes : circleOffDrawableRes);
            pages_layout.addView(iv, params);
        }
    }

    private void setPageIcon(int position) {
        // E.g. position 2001 with 4 pages gives 1, so only the second dot is lit.
        position = position % viewMaker.getCount();
        for (int i = 0; i < pages_layout.getChildCount(); i++) {
            ImageView iv = (ImageView) pages_layout.getChildAt(i);
            iv.setImageResource((position == i) ? circleOnDrawableRes : circleOffDrawableRes);
        }
    }

    public void disableAutoScrollAnimation() {
        // From now on auto-scroll jumps with setSelection instead of calling gallery.move.
        isAutoScrollAnimationMode = false;
        gallery.enableScroll(false);
    }

    public void enableArrowLayout(boolean show) {
        if (show) {
            arrowLayout = (RelativeLayout) view
                    .findViewById(R.id.arrowLayout);
            arrowLayout.setVisibility(View.VISIBLE);
        } else {
            arrowLayout = (RelativeLayout) view
                    .findViewById(R.id.arrowLayout);
            arrowLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only read on attach, detach and focus change, so set it before the view is attached for
     * auto-scroll to start on attach.
     */
    public void enableAutoScroll(boolean enable) {
        isAutoScrollMode = enable;
    }

    public void setAlignLeft(Activity a) {
    }

    public void enablePageLayout(boolean show) {
        enablePageLayout(show, 0);
    }

    /**
     * Pass 0 to leave the dot row background unchanged.
     */
    public void enablePageLayout(boolean show, int bgColor) {
        if (show) {
            pages_layout = (LinearLayout) view
                    .findViewById(R.id.pages_layout);
            pages_layout.setVisibility(View.VISIBLE);
        } else {
            pages_layout = (LinearLayout) view
                    .findViewById(R.id.pages_layout);
            pages_layout.setVisibility(View.GONE);
        }
        if (bgColor != 0)
            pages_layout.setBackgroundColor(bgColor);
    }

    public void enableSiksinPageLayout() {
        // Rebuilds the dots with the first one lit, whatever page is showing.
        pagesInitForSiksin();
        pages_layout = (LinearLayout) view.findViewById(R.id.siksin_pages_layout);
        pages_layout.setVisibility(View.VISIBLE);
    }

    public void enableTutorialPageLayout() {
        pagesInitForTutorial();
        pages_layout = (LinearLayout) view.findViewById(R.id.pages_layout);
        pages_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs init again with the new list, which rebuilds the adapter and dots and moves the gallery
     * back to the middle.
     */
    public void setArrViews(ArrayList<View> arr_views) {
        this.arr_views = arr_views;
        init();
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colour goes to the gallery, not to this layout.
        gallery.setBackgroundColor(color);
    }

    @Override
    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        gallery.setBackgroundDrawable(backgroundDrawable);
    }

    /**
     * Sets the image of the ivBackground view instead of this layout's own background.
     */
    @Override
    public void setBackgroundResource(int drawable) {
        ((ImageView) view.findViewById(R.id.ivBackground))
                .setImageResource(drawable);
    }

    public void setOnCompleteFlingListener(OnCompleteFlingListener l) {
        mOnCompleteFlingListener = l;
    }

    public void setSpacing(int spacing) {
        gallery.setSpacing(spacing);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isAutoScrollMode) {
            isShowing = true;
            startTask();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (isAutoScrollMode) {
            isShowing = false;
            stopTask();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (isShowing && isAutoScrollMode) {
            if (hasWindowFocus) {
                startTask();
            } else {
                stopTask();
            }
        }

        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Synchronized with stopTask so start and cancel do not interleave on MoveTask; nothing starts
     * unless gallery.isSupportOs() is true.
     */
    public synchronized void startTask() {
        if (gallery.isSupportOs()) {

            if (MoveTask == null) {
                MoveTask = new AsyncTask<Integer, Integer, Void>() {
                    int keyEvent;
                    int interTime;

                    @Override
                    protected Void doInBackground(Integer... params) {
                        // Reads the two arguments given to executeOnExecutor: 22 becomes keyEvent
                        // and 3 becomes interTime in seconds.
                        if (params != null && params.length >= 2) {
                            keyEvent = params[0];
                            interTime = params[1];
                            while (true) {
                                int sec = 0;

                                // Sleeps in 1 second steps so a cancel is noticed within about a
                                // second; the interrupt from cancel(true) is caught and the
                                // isCancelled check below ends the task.
                                do {
                                    try {
                                        Thread.sleep(1000L);
                                        sec++;
                                    } catch (Exception e) {
                                    }

                                    if (isCancelled() == true)
                                        return null;

                                } while (sec < interTime);
                                // Hands one step to onProgressUpdate, which runs on the main
                                // thread where the gallery may be touched.
                                publishProgress(0);
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onProgressUpdate(Integer... values) {
                        super.onProgressUpdate(values);

                        if (isAutoScrollAnimationMode)
                            gallery.move(keyEvent);
                        else
                            gallery.setSelection(gallery.getSelectedItemPosition() + 1);
                    }

                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 22, 3);
            }
        }
    }

    /**
     * cancel(true) interrupts the sleep; clearing the field lets the next startTask create a new
     * task, since an AsyncTask can run only once.
     */
    public synchronized void stopTask() {
        if (gallery.isSupportOs() && MoveTask != null) {
            MoveTask.cancel(true);
            MoveTask = null;
        }
    }

    /**
     * Gallery adapter over the virtual range; positions above the real count map back to real
     * pages.
     */
    public class ViewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return totalCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Scale halves per step away from the centre, e.g. offset -2 gives 1 / 4 = 0.25.
         */
        public float getScale(boolean focused, int offset) {
            /* Formula: 1 / (2 ^ |offset|) */
            return Math.max(0, (1.0f / (float) Math.pow(2, Math.abs(offset))));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // E.g. position 2005 with 4 pages asks viewMaker for page 1.
            position = position % viewMaker.getCount();
            View view = viewMaker.getView(position, convertView, parent);
            return view;
        }

    }
}
