package com.mivedor.hotplace.core.gridview.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivedor.hotplace.R;

/**
 * A scrolling view that refreshes when pulled past its start or its end. Pulling opens an
 * indicator above (or below) the content; letting go far enough starts a refresh, which shows
 * until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Told when a refresh starts, from either end. */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Told which end started the refresh. */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;

	private final T refreshableView;
	private final TextView headerIndicator;
	private final TextView footerIndicator;
	private final int touchSlop;
	private final int indicatorHeight;

	private Mode mode = Mode.PULL_FROM_START;
	private Mode pullingFrom = null;
	private boolean refreshing = false;
	private boolean beingDragged = false;
	private float initialY = 0f;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		indicatorHeight = (int) (56 * context.getResources().getDisplayMetrics().density);

		headerIndicator = createIndicator(context);
		refreshableView = createRefreshableView(context, attrs);
		footerIndicator = createIndicator(context);
		addView(headerIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	/** Makes the view that holds the content. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the content is scrolled to its very start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the content is scrolled to its very end. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	/** Ends a refresh and closes the indicator. */
	public void onRefreshComplete() {
		refreshing = false;
		pullingFrom = null;
		setIndicatorHeight(headerIndicator, 0);
		setIndicatorHeight(footerIndicator, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mode == Mode.DISABLED || refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				initialY = ev.getY();
				beingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - initialY;
				if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
					beingDragged = true;
					pullingFrom = Mode.PULL_FROM_START;
				} else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
					beingDragged = true;
					pullingFrom = Mode.PULL_FROM_END;
				}
				break;
			default:
				beingDragged = false;
				break;
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!beingDragged) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE: {
				int distance = (int) ((ev.getY() - initialY) / FRICTION);
				if (pullingFrom == Mode.PULL_FROM_START) {
					setIndicatorHeight(headerIndicator, Math.max(0, distance));
				} else {
					setIndicatorHeight(footerIndicator, Math.max(0, -distance));
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				beingDragged = false;
				TextView indicator = pullingFrom == Mode.PULL_FROM_START ? headerIndicator : footerIndicator;
				if (indicator.getLayoutParams().height >= indicatorHeight) {
					startRefresh(indicator);
				} else {
					onRefreshComplete();
				}
				return true;
			}
			default:
				return true;
		}
	}

	private void startRefresh(TextView indicator) {
		refreshing = true;
		indicator.setText(R.string.pull_to_refresh_refreshing_label);
		setIndicatorHeight(indicator, indicatorHeight);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (pullingFrom == Mode.PULL_FROM_START) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private void setIndicatorHeight(TextView indicator, int height) {
		if (!refreshing) {
			indicator.setText(R.string.pull_to_refresh_pull_label);
		}
		ViewGroup.LayoutParams lp = indicator.getLayoutParams();
		lp.height = height;
		indicator.setLayoutParams(lp);
	}

	private static TextView createIndicator(Context context) {
		TextView indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		indicator.setText(R.string.pull_to_refresh_pull_label);
		return indicator;
	}
}
