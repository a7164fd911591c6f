/*
 * Same looping gallery pager with dot indicators and timed auto-scroll, but as a RelativeLayout
 * built from XML attributes, taking pages only as a list of views and always using the small
 * tutorial-style dots in the Siksin row. The constructors only keep the context; setArrViews runs
 * init, which inflates the layout, sets the virtual count, wires the gallery listeners, starts in
 * the middle, builds the dots and sets the background image. All positions from the gallery are
 * reduced modulo the list size. Auto-scroll follows attach, detach and window focus as in the
 * other pager.
 */
package com.mivedor.hotplace.core.components;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyGallery.OnClickItemListener;
import com.mivedor.hotplace.core.components.MyGallery.OnCompleteFlingListener;

import app.util.DimensionUtil;

import java.util.ArrayList;

public class MyViewPagerForSiksin extends RelativeLayout {

	private AsyncTask<Integer, Integer, Void> MoveTask;
	public int totalCount;
	private int mul = 1000;
	private ViewsAdapter adapter;
	private MyGallery gallery;
	private View view;
	private ArrayList<View> arr_views;

	private LinearLayout pages_layout;
	public Context ctx;
	private OnClickItemListener mOnClickItemListener;
	private OnCompleteFlingListener mOnCompleteFlingListener;

	private boolean isAutoScrollMode = false;
	private boolean isAutoScrollAnimationMode = true;
	private boolean needLimit = false;
	private boolean isShowing = false;

	private int circleOnDrawableRes = R.drawable.i_circle_on;
	private int circleOffDrawableRes = R.drawable.i_circle;

	/**
	 * Only stores the context; view, gallery and pages_layout stay null until setArrViews runs
	 * init.
	 */
	public MyViewPagerForSiksin(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.ctx = context;
	}

	public MyViewPagerForSiksin(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
	}

	private void init() {
		try {
			view = View.inflate(ctx, R.layout.my_viewpager_for_siksin, this);
			pages_layout = (LinearLayout) view
					.findViewById(R.id.siksin_pages_layout);
			// E.g. 6 views give 6000 gallery items; one view or needLimit gives just the list
			// size.
			if (!needLimit && arr_views.size() > 1)
				totalCount = arr_views.size() * mul;
			else
				totalCount = arr_views.size();

			gallery = (MyGallery) view.findViewById(R.id.gallery);
			gallery.setHorizontalFadingEdgeEnabled(false);
			gallery.setOnCompleteFlingListener(new OnCompleteFlingListener() {

				@Override
				public void onCompleteFling(int position) {
					if (mOnCompleteFlingListener != null)
						mOnCompleteFlingListener.onCompleteFling(position);
					setPageIcon(position);

				}
			});
			gallery.setOnClickItemListener(new OnClickItemListener() {

				@Override
				public void onClickItem(int position) {
					// E.g. position 3007 with 6 views is reported as page 1.
					if (mOnClickItemListener != null)
						mOnClickItemListener.onClickItem(position
								% arr_views.size());
				}
			});

			adapter = new ViewsAdapter();
			gallery.setAdapter(adapter);
			if (!needLimit && arr_views.size() > 1)
				gallery.setSelection(totalCount / 2);
			
			// Dots are built after the adapter, using the tutorial images set inside that method.
			pagesInitForSiksin();
			// Goes through the override below, so it sets the ivBackground image.
			setBackgroundResource(R.drawable.list_bg_img);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds one 7 dp dot per view with a 4 dp right gap, first one lit.
	 */
	private void pagesInitForSiksin() {
		circleOnDrawableRes = R.drawable.tutorial_circle_on;
		circleOffDrawableRes = R.drawable.tutorial_circle_off;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DimensionUtil.dpToPx(ctx, 7, true),
				DimensionUtil.dpToPx(ctx, 7, true));
		int px = DimensionUtil.dpToPx(ctx, 4, true);
		params.setMargins(0, 0, px, 0);
		for (int i = 0; i < arr_views.size(); i++) {
			ImageView iv = new ImageView(ctx);
			iv.setImageResource((i == 0) ? circleOnDrawableRes
					: circleOffDrawableRes);
			pages_layout.addView(iv, params);
		}
	}

	private void setPageIcon(int position) {
		// E.g. position 3008 with 6 views gives 2, so the third dot is lit.
		position = position % arr_views.size();
		for (int i = 0; i < pages_layout.getChildCount(); i++) {
			ImageView iv = (ImageView) pages_layout.getChildAt(i);
			iv.setImageResource((position == i) ? circleOnDrawableRes
					: circleOffDrawableRes);
		}
	}

	public void disableAutoScrollAnimation() {
		isAutoScrollAnimationMode = false;
		gallery.enableScroll(false);
	}

	public void enableAutoScroll(boolean enable) {
		isAutoScrollMode = enable;
	}

	public void enableSiksinPageLayout() {
		// Clears before rebuilding, then lights the dot of the page now shown instead of the first
		// one.
		pages_layout.removeAllViews();
		pagesInitForSiksin();
		setPageIcon(gallery.getSelectedItemPosition());
	}

	public void setArrViews(ArrayList<View> arr_views) {
		this.arr_views = arr_views;
		init();
	}

	@Override
	public void setBackgroundColor(int color) {
		gallery.setBackgroundColor(color);
	}

	@Override
	public void setBackgroundDrawable(Drawable backgroundDrawable) {
		gallery.setBackgroundDrawable(backgroundDrawable);
	}

	@Override
	public void setBackgroundResource(int drawable) {
		((ImageView) view.findViewById(R.id.ivBackground))
				.setImageResource(drawable);
	}

	public void setOnCompleteFlingListener(OnCompleteFlingListener l) {
		mOnCompleteFlingListener = l;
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
	 * At most one task at a time; it runs only when gallery.isSupportOs() is true and is started
	 * with 22 as keyEvent and 3 seconds as interTime.
	 */
	public synchronized void startTask() {
		if (gallery.isSupportOs()) {

			if (MoveTask == null) {
				MoveTask = new AsyncTask<Integer, Integer, Void>() {
					int keyEvent;
					int interTime;

					@Override
					protected Void doInBackground(Integer... params) {
						if (params != null && params.length >= 2) {
							keyEvent = params[0];
							interTime = params[1];
							while (true) {
								int sec = 0;

								// One-second sleeps with a cancel check after each, so
								// cancel(true) ends the loop within about a second.
								do {
									try {
										Thread.sleep(1000L);
										sec++;
									} catch (Exception e) {
									}
									if (isCancelled() == true)
										return null;

								} while (sec < interTime);
								publishProgress(0);
							}
						}
						return null;
					}

					@Override
					protected void onProgressUpdate(Integer... values) {
						super.onProgressUpdate(values);

						// Runs on the main thread; either calls gallery.move or steps the
						// selection by one.
						if (isAutoScrollAnimationMode)
							gallery.move(keyEvent);
						else
							gallery.setSelection(gallery
									.getSelectedItemPosition() + 1);
					}

				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 22, 3);
			}
		}
	}

	/**
	 * Clearing MoveTask lets a later start create a fresh task.
	 */
	public synchronized void stopTask() {
		if (gallery.isSupportOs() && MoveTask != null) {
			MoveTask.cancel(true);
			MoveTask = null;
		}
	}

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

		public float getScale(boolean focused, int offset) {
			/* Formula: 1 / (2 ^ |offset|) */
			return Math.max(0, (1.0f / (float) Math.pow(2, Math.abs(offset))));
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns the stored view for the real index and ignores convertView.
			position = position % arr_views.size();
			return arr_views.get(position);
		}
	}
}
