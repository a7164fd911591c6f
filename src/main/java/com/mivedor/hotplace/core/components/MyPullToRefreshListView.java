/*
 * Adds a pull-down refresh header above the rows of a ListView and, below them, a spacer footer
 * and a "more" footer that asks for further data. Touch moves stretch the header through
 * applyHeaderPadding, onScroll moves the Mode state from TAP_TO_REFRESH through PULL_TO_REFRESH to
 * RELEASE_TO_REFRESH, and lifting the finger in that last state switches to REFRESHING and calls
 * the listener's onRefresh. The list is its own scroll listener and forwards each scroll callback
 * to the one set through setOnScrollListener. After loading, the caller must call
 * onRefreshComplete to reset the header and hide the more footer. When refresh mode is on,
 * selecting row 1 keeps the header row out of view.
 */
package com.mivedor.hotplace.core.components;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivedor.hotplace.R;

import app.util.FontLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * An PullToRefreshListView that supports pull down from the top to refresh data
 * of the list.
 * 
 */
public class MyPullToRefreshListView extends ListView implements
		AbsListView.OnScrollListener {

	private Context m_Context;

	// Header View
	private int mRefreshViewHeight = 0;

	private int mLastMovePointY = 0;

	/**
	 * Y of the first ACTION_MOVE of the current gesture, used as the origin for the header
	 * padding; zero means no origin has been recorded yet.
	 */
	private int mLastMotionY;
	/**
	 * Top padding taken from the header layout, restored whenever the header stops being
	 * stretched.
	 */
	private int mRefreshOriginalTopPadding;
	private onEditingListener mOnEditingListener;

	/**
	 * Listener set by callers; the real listener is this class, which passes every scroll callback
	 * on to it.
	 */
	private OnScrollListener mOnScrollListener;

	private OnRequestDataListener mOnRequestDataListener;

	private LayoutInflater mInflater;

	private LinearLayout mRefreshView;
	private TextView mRefreshViewText;
	private LinearLayout mTextLayout;
	private LinearLayout mFixedImageLayout;
	private TextView mRefreshViewLastUpdated;
	private ProgressBar mRefreshViewProgress;
	private ImageView mRefreshViewImage;
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;

	/**
	 * Spacer footer that setDummyFooter resizes to fill the space left below rows that do not fill
	 * the list.
	 */
	private View dummy_footer;
	/**
	 * Shown when a load-more request starts and hidden again by onRefreshComplete, so it also
	 * blocks repeat requests.
	 */
	private View more_footer;

	/**
	 * Current spacer height; zero means the spacer is collapsed.
	 */
	private int mFooterHeight = 0;

	private AbsListView.LayoutParams fotterLayoutParams;

	private boolean isRefreshMode = true;
	private boolean isMoerDataMode = true;

	private boolean customMoreDataMode = false;
	/**
	 * True while the list is being dragged or flung, false once it is idle; read through isBusy.
	 */
	private boolean mBusy = false;

	int firstVisibleIdx = 0;
	/**
	 * Set by onScroll when the last row, footers included, is on screen.
	 */
	boolean isNeedMore = false;

	// Scrolling state
	private int mCurrentScrollState;

	/**
	 * If there is pixels beyond this point, that's the time to release the
	 * refresh.
	 */
	private static final int PULL_DOWN_PAD_PIXELS = 80;

	/**
	 * Used for simple callback.
	 * 
	 */
	public interface onEditingListener {
		public void onFlingLeftRight(boolean isleft, int position);
	}

	/**
	 * Different Mode stands for pull and release.
	 * 
	 */
	private enum Mode {
		/**
		 * TAP_TO_REFRESH is the resting state that resetHeader returns to.
		 */
		TAP_TO_REFRESH, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	private Mode mode;

	/**
	 * Used for the header view, to indicate there is a click event.
	 * 
	 */
	private class OnClickRefreshListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// A tap while a refresh is running does nothing, so two refreshes cannot overlap.
			if (mode != Mode.REFRESHING) {
				prepareForRefresh();
				onRefresh();
			}
		}
	}

	/**
	 * Give the PullToRefreshListView the capability of pull down to refresh.
	 * 
	 * @param context
	 */
	public MyPullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public MyPullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyPullToRefreshListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Pushes the refresh header down according to the historical touch points
	 * while the list is in release-to-refresh mode.
	 * 
	 * @param event
	 */
	private void applyHeaderPadding(MotionEvent event) {
		// apply the padding to the top of the Refresh View
		// so it looks pressed down

		final int historySize = event.getHistorySize();
		// getPointerCount is looked up by reflection; if the method is absent, only one pointer is
		// assumed.
		int pointerCount = 1;
		try {
			final Method m = MotionEvent.class.getMethod("getPointerCount");
			pointerCount = (Integer) m.invoke(event);
		} catch (NoSuchMethodException e) {
			pointerCount = 1;
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (IllegalAccessException e) {
			System.err.println("unexpected " + e);
		} catch (InvocationTargetException e) {
			System.err.println("unexpected " + e);
		}
		// Applies only in RELEASE_TO_REFRESH, and every sample overwrites the padding, so the
		// header ends with the padding from the last historical sample of the last pointer.
		for (int h = 0; h < historySize; h++) {
			for (int p = 0; p < pointerCount; p++) {
				if (mode == Mode.RELEASE_TO_REFRESH) {
					if (isVerticalFadingEdgeEnabled()) {
						// The scroll bar stays hidden while the header is stretched; ACTION_UP
						// turns it back on.
						setVerticalScrollBarEnabled(false);
					}

					int historicalY;
					try {
						// Uses the per-pointer getHistoricalY(pointer, pos) when it exists, else
						// the single-pointer form; a failed call counts as Y 0.
						Method mh = MotionEvent.class.getMethod(
								"getHistoricalY", Integer.TYPE, Integer.TYPE);
						historicalY = ((Float) mh.invoke(event, p, h))
								.intValue();
					} catch (NoSuchMethodException nsme) {
						historicalY = (int) event.getHistoricalY(h);
					} catch (IllegalArgumentException e) {
						throw e;
					} catch (IllegalAccessException e) {
						System.err.println("unexpected " + e);
						historicalY = 0;
					} catch (InvocationTargetException e) {
						System.err.println("unexpected " + e);
						historicalY = 0;
					}

					// Calculate the padding to apply to the top of the
					// Refresh View.
					int topPadding = (int) (((historicalY - mLastMotionY) - mRefreshViewHeight) / 2.5);
					// The drag is damped by 2.5 after subtracting the header height; for example,
					// historicalY 300, origin 100 and header height 50 give (300-100-50)/2.5 = 60,
					// while a drag shorter than the header gives negative padding.
					mRefreshView.setPadding(mRefreshView.getPaddingLeft(),
							topPadding, mRefreshView.getPaddingRight(),
							mRefreshView.getPaddingBottom());
				}
			}
		}
	}

	/**
	 * Sets up the header, the footers and the arrow animations.
	 * 
	 * @param context
	 */
	private void init(Context context) {
		m_Context = context;
		this.setBackgroundColor(context.getResources().getColor(
				R.color.translate));
		this.setCacheColorHint(Color.argb(0, 0, 0, 0));
		setFadingEdgeLength(0);

		// removes the selected color when refreshing and button selections
		setSelector(new PaintDrawable(android.graphics.Color.TRANSPARENT));

		// The arrow turns 0 to -180 degrees about its centre in 250 ms, and fill-after keeps it
		// turned once the animation ends; the reverse animation below turns it back.
		mFlipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setInterpolator(new LinearInterpolator());
		mFlipAnimation.setDuration(250);
		mFlipAnimation.setFillAfter(true);
		mReverseFlipAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
		mReverseFlipAnimation.setDuration(250);
		mReverseFlipAnimation.setFillAfter(true);

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mRefreshView = (LinearLayout) mInflater.inflate(
				R.layout.pull_to_refresh_header, null);
		mRefreshViewText = (TextView) mRefreshView
				.findViewById(R.id.pull_to_refresh_text);
		Typeface font = FontLoader.load(context, R.font.myfont);
		mRefreshViewText.setTypeface(font);

		mFixedImageLayout = (LinearLayout) (mRefreshView
				.findViewById(R.id.progress_layout));
		mTextLayout = (LinearLayout) mRefreshView
				.findViewById(R.id.text_layout);
		// The header text and image stay hidden until onScroll shows them during a drag at the
		// top.
		mTextLayout.setVisibility(View.GONE);
		mFixedImageLayout.setVisibility(View.GONE);
		mRefreshViewImage = (ImageView) mRefreshView
				.findViewById(R.id.pull_to_refresh_image);
		mRefreshViewProgress = (ProgressBar) mRefreshView
				.findViewById(R.id.pull_to_refresh_progress);
		mRefreshViewLastUpdated = (TextView) mRefreshView
				.findViewById(R.id.pull_to_refresh_updated_at);
		mRefreshViewLastUpdated.setTypeface(font);
		mRefreshViewImage.setVisibility(View.GONE);
		mRefreshViewImage.setMinimumHeight(50);
		mRefreshView.setOnClickListener(new OnClickRefreshListener());
		mRefreshOriginalTopPadding = mRefreshView.getPaddingTop();
		mode = Mode.TAP_TO_REFRESH;

		if (dummy_footer == null) {
			dummy_footer = new View(getContext());
		}
		// The spacer starts at zero height.
		fotterLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, 0);
		dummy_footer.setLayoutParams(fotterLayoutParams);
		dummy_footer.setBackgroundColor(getResources().getColor(
				R.drawable.translate_selector));

		more_footer = View.inflate(context,
				R.layout.my_list_more_view, null);
		more_footer.setVisibility(View.GONE);
		// Calls super because the overridden setOnScrollListener only stores the caller's
		// listener.
		super.setOnScrollListener(this);

		// The header is not laid out yet, so it is measured by hand; its height is the threshold
		// for the pull checks.
		measureView(mRefreshView);
		mRefreshViewHeight = mRefreshView.getMeasuredHeight();
	}

	/**
	 * Measures a view that has no parent yet. A positive layout height is used exactly; otherwise
	 * the height is unspecified, so the view reports its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void resetHeader() {
		// Does nothing when already resting, so repeat calls from onScroll are cheap.
		if (mode != Mode.TAP_TO_REFRESH) {
			mode = Mode.TAP_TO_REFRESH;

			resetHeaderPadding();
			mRefreshViewText.setText(null);
			if (m_Context != null) {
				Typeface font = FontLoader.load(m_Context, R.font.myfont);
				mRefreshViewText.setTypeface(font);
			}
			mRefreshViewImage.clearAnimation();
			mRefreshViewImage.setVisibility(View.GONE);
			mRefreshViewProgress.setVisibility(View.GONE);
		}
	}

	private void resetHeaderPadding() {
		mRefreshView.setPadding(mRefreshView.getPaddingLeft(),
				mRefreshOriginalTopPadding, mRefreshView.getPaddingRight(),
				mRefreshView.getPaddingBottom());
	}

	/**
	 * Set the refresh listener for the class.
	 * 
	 * @param onRequestDataListener
	 */
	public void setOnRefreshListener(
			OnRequestDataListener onRequestDataListener) {
		mOnRequestDataListener = onRequestDataListener;
	}

	public void setOnEditingListener(onEditingListener onEditingListener) {
		mOnEditingListener = onEditingListener;
	}

	/** Set a text to represent when the list was last updated. */
	public void setLastUpdated(CharSequence lastUpdated) {
		// A null text hides the last-updated label.
		if (lastUpdated != null) {
			mRefreshViewLastUpdated.setVisibility(View.VISIBLE);
			mRefreshViewLastUpdated.setText(lastUpdated);

			if (m_Context != null) {
				Typeface font = FontLoader.load(m_Context, R.font.myfont);
				mRefreshViewLastUpdated.setTypeface(font);
			}
		} else {
			mRefreshViewLastUpdated.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Saved for onScroll, which only reacts to the header during a finger drag.
		mCurrentScrollState = scrollState;

		// Loads more when the last row is visible and the list is being touched or is idle. The
		// GONE check lets onMore fire once, until onRefreshComplete hides the footer again.
		if (isNeedMore && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
			if (isMoerDataMode && mOnRequestDataListener != null) {
				if (more_footer.getVisibility() == View.GONE) {
					int childCount = getCount();
					int headerCount = getHeaderViewsCount();
					int footerCount = getFooterViewsCount();
					if (isMoerDataMode || customMoreDataMode) {
						more_footer.setVisibility(View.VISIBLE);
						mOnRequestDataListener.onMore();
					}
				}
			}
		}
		// Touch and fling both count as busy; only idle clears it.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mBusy = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			mBusy = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			mBusy = false;
			break;
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		firstVisibleIdx = firstVisibleItem;
		
		// Counts from ListView include header and footer rows; for example, first 5 plus 10
		// visible against a total of 15 sets it true.
		isNeedMore = (firstVisibleIdx + visibleItemCount) >= totalItemCount;

		// When the refresh view is completely visible, change the text to the
		// refreshing label and flip the arrow drawable.
		if (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL
				&& mode != Mode.REFRESHING) {
			// Row 0 is the refresh header, so it is at least partly on screen.
			if (firstVisibleItem == 0) {
				if (mTextLayout.getVisibility() == View.GONE) {
					mTextLayout.setVisibility(View.VISIBLE);
				}
				if (mFixedImageLayout.getVisibility() == View.GONE) {
					mFixedImageLayout.setVisibility(View.VISIBLE);
				}
				// With a header 60 px high, the header switches to release once its bottom reaches
				// 140 or its top is no longer above the list; the mode check makes the arrow flip
				// only once.
				if ((mRefreshView.getBottom() >= mRefreshViewHeight
						+ PULL_DOWN_PAD_PIXELS
						|| mRefreshView.getTop() >= 0)
						&& mode != Mode.RELEASE_TO_REFRESH) {
					// Pulled far enough: turn the image to face upwards
					mRefreshViewText
							.setText(R.string.pull_to_refresh_refreshing_label);
					if (m_Context != null) {
						Typeface font = FontLoader.load(m_Context,
								R.font.myfont);
						mRefreshViewText.setTypeface(font);
					}
					mRefreshViewImage.clearAnimation();
					mRefreshViewImage.startAnimation(mFlipAnimation);
					mode = Mode.RELEASE_TO_REFRESH;
				} else if (mRefreshView.getBottom() < mRefreshViewHeight
						+ PULL_DOWN_PAD_PIXELS) {
					// Means we are below the regular padded space
					// this means we want to show the pull to refresh
					// text, and revert the image back to pointing down

					if (mode != Mode.PULL_TO_REFRESH) {
						mRefreshViewText
								.setText(R.string.pull_to_refresh_pull_label);
						if (m_Context != null) {
							Typeface font = FontLoader.load(m_Context,
									R.font.myfont);
							mRefreshViewText.setTypeface(font);
						}
						// From TAP_TO_REFRESH the arrow was never turned, so it is only turned
						// back when leaving the release state.
						if (mode != Mode.TAP_TO_REFRESH) {
							mRefreshViewImage.clearAnimation();
							mRefreshViewImage
									.startAnimation(mReverseFlipAnimation);
						}
						mode = Mode.PULL_TO_REFRESH;
					}
				}
			} else {
				// The header has scrolled away during the drag, so it returns to rest.
				mRefreshViewImage.setVisibility(View.GONE);
				resetHeader();
			}
		} else if (mCurrentScrollState == SCROLL_STATE_FLING
				&& firstVisibleItem == 0) {
			if (mode != Mode.REFRESHING && isRefreshMode) {
				// A fling that reaches the top stops at row 1 instead of showing the header.
				setSelection(1);
			}
		}

		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Clearing the origin lets the first move of the new gesture record its own.
			mLastMotionY = 0;
			break;
		case MotionEvent.ACTION_UP:
			mLastMovePointY = 0;
			mLastMotionY = 0;
			if (!isVerticalScrollBarEnabled()) {
				setVerticalScrollBarEnabled(true);
			}
			if (isRefreshMode && getFirstVisiblePosition() == 0) {
				if (mode != Mode.REFRESHING) {
					// Refreshes only if the drag had reached the release state and the header is
					// still pulled out; a partly shown header is instead reset and scrolled off.
					if ((mRefreshView.getBottom() > mRefreshViewHeight
							|| mRefreshView.getTop() >= 0)
							&& mode == Mode.RELEASE_TO_REFRESH) {
						// Initiate the refresh
						mode = Mode.REFRESHING;
						prepareForRefresh();
						onRefresh();
					} else if (mRefreshView.getBottom() < mRefreshViewHeight
							|| mRefreshView.getTop() < 0) {
						resetHeader();
						// if we didn't return to the header view
						// force the selection to ensure we do
						setSelection(isRefreshMode ? 1 : 0);
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mLastMovePointY = (int) event.getY();
			if (mLastMotionY == 0) {
				mLastMotionY = (int) event.getY();
			}
			applyHeaderPadding(event);
			break;
		}
		// Always passes the event on, so normal list scrolling still works.
		return super.onTouchEvent(event);
	}

	public void setMoreDataMode(boolean moreDataMode) {
		isMoerDataMode = moreDataMode;
	}

	public void setCustomMoreDataMode(boolean moreDataMode) {
		customMoreDataMode = moreDataMode;
	}

	public void setRefreshMode(boolean isRefreshMode) {
		this.isRefreshMode = isRefreshMode;
	}

	public boolean isBusy() {
		return mBusy;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Does not call super, so this class stays the list's own scroll listener.
		mOnScrollListener = l;
	}

	public void onRefresh() {
		if (mOnRequestDataListener != null) {
			mOnRequestDataListener.onRefresh();
		}
	}

	/**
	 * Resets the list to a normal state after a refresh.
	 * 
	 * @param refresh
	 *            whether the list should be scrolled past the header.
	 */
	public void onRefreshComplete(final boolean refresh) {
		resetHeader();
		more_footer.setVisibility(View.GONE);

		// If refresh view is visible when loading completes, scroll down to
		// the next item.
		if (refresh) {
			// A bottom above zero means the header is still on screen.
			if (mRefreshView.getBottom() > 0) {
				setDummyFooter();
				invalidateViews();
				setSelection(isRefreshMode ? 1 : 0);
			}
		}
	}

	/**
	 * Shows the refreshing state of the header.
	 */
	public void prepareForRefresh() {
		resetHeaderPadding();
		mRefreshViewImage.setVisibility(View.GONE);
		// Removes the arrow drawable itself, not only its visibility.
		mRefreshViewImage.setImageDrawable(null);
		mRefreshViewProgress.setVisibility(View.VISIBLE);
		// Set refresh view text to the refreshing label
		mRefreshViewText.setText(R.string.pull_to_refresh_refreshing_label);
		if (m_Context != null) {
			Typeface font = FontLoader.load(m_Context, R.font.myfont);
			mRefreshViewText.setTypeface(font);
		}

		// In REFRESHING, taps and further pulls do not start another refresh.
		mode = Mode.REFRESHING;
	}

	@Override
	public void addHeaderView(View v) {
		// The refresh header is added only before any other header, so it is always row 0; refresh
		// mode must be set before headers are added.
		if (getHeaderViewsCount() <= 0) {
			if (isRefreshMode) {
				super.addHeaderView(mRefreshView);
			}
		}
		super.addHeaderView(v);
	}

	@Override
	public void addFooterView(View v) {

		// Only the first call adds anything: the caller's footer, then the spacer, then the more
		// footer if more-data mode is on. Later calls are ignored.
		if (super.getFooterViewsCount() <= 0) {
			super.addFooterView(v);

			super.addFooterView(dummy_footer);

			if (isMoerDataMode) {
				super.addFooterView(more_footer);
			}
		}
	}

	public void removeDummyFooter() {
		mFooterHeight = 0;
		fotterLayoutParams.width = AbsListView.LayoutParams.FILL_PARENT;
		fotterLayoutParams.height = mFooterHeight;
		dummy_footer.setLayoutParams(fotterLayoutParams);
	}

	public void setDummyFooter() {

		// Sums child heights from the last child upward and gives up as soon as the sum reaches
		// the list height, or when some adapter rows have no child view. The flag ends true only
		// when every row is on screen and they are shorter than the list; with no children it
		// stays false.
		int listHeight = super.getBottom() - super.getTop();

		// True only when all visible children fit into the list height
		// and every item is visible.
		boolean isFooterIncluded = false;
		int childHeightSum = 0;

		int currentChilds = super.getChildCount();
		while (currentChilds > 0) {
			childHeightSum += super.getChildAt(currentChilds - 1).getHeight();
			if (listHeight <= childHeightSum
					|| super.getChildCount() < super.getCount()) {
				isFooterIncluded = false;
				break;
			}

			currentChilds--;
			isFooterIncluded = true;
		}

		if (isFooterIncluded) {

			// Calculate height for dummy footer.
			mFooterHeight = listHeight - (mFooterHeight > 0 ? childHeightSum - mFooterHeight : childHeightSum);

			// Set dummy footer height.
			if (mFooterHeight > 0) {
				fotterLayoutParams.width = AbsListView.LayoutParams.FILL_PARENT;
				fotterLayoutParams.height = mFooterHeight;
				dummy_footer.setLayoutParams(fotterLayoutParams);
				setSelection(isRefreshMode ? 1 : 0);
			}
		}

	}

	@Override
	public void setAdapter(ListAdapter adapter) {

		// Adds the refresh header and footers here too, in case the caller added none before
		// setting the adapter.
		if (getHeaderViewsCount() <= 0) {
			if (isRefreshMode) {
				super.addHeaderView(mRefreshView);
			}
		}

		// Set footer view.
		if (getFooterViewsCount() <= 0) {
			super.addFooterView(dummy_footer);
			if (isMoerDataMode) {
				super.addFooterView(more_footer);
			}
		}

		super.setAdapter(adapter);
		// Starts with the header scrolled out of view.
		setSelection(isRefreshMode ? 1 : 0);
	}

	public void goTop() {
		this.setEnabled(false);
		this.setEnabled(true);
		setSelection(isRefreshMode ? 1 : 0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Hides the header again each time the list is attached.
		setSelection(isRefreshMode ? 1 : 0);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus == true) {
			// Hides the header text and image, then runs the same fit test as setDummyFooter: rows
			// that fit get a spacer, and rows that do not have their spacer collapsed to zero.
			mTextLayout.setVisibility(View.GONE);
			mFixedImageLayout.setVisibility(View.GONE);

			boolean isFooterIncluded = false;
			int listHeight = super.getBottom() - super.getTop();
			int childHeightSum = 0;

			int currentChilds = super.getChildCount();
			while (currentChilds > 0) {
				childHeightSum += super.getChildAt(currentChilds - 1).getHeight();
				if (listHeight <= childHeightSum
						|| super.getChildCount() < super.getCount()) {
					isFooterIncluded = false;
					break;
				}
				currentChilds--;
				isFooterIncluded = true;
			}

			if (isFooterIncluded) {
				setDummyFooter();
			} else {
				removeDummyFooter();
			}
		}
	}
}
