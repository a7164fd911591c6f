/*
 * A WebView that reports each scroll-offset change to one optional listener, after the WebView's
 * own scroll handling has run.
 */
package com.mivedor.hotplace.core.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ObservableWebView extends WebView {

    /**
     * Only one listener is held; setting another replaces it, and null stops reporting.
     */
    private OnScrollChangeListener onScrollChangeListener;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);

        if (onScrollChangeListener != null) {
            onScrollChangeListener.onScrollChange(this, x, y, oldx, oldy);
        }
    }

    public OnScrollChangeListener getOnScrollChangeListener() {
        return onScrollChangeListener;
    }

    public void setOnScrollChangeListener(
            OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    public interface OnScrollChangeListener {
        /**
         * Receives the view plus its new and old horizontal and vertical scroll offsets, exactly
         * as passed to onScrollChanged.
         */
        void onScrollChange(WebView view, int x, int y, int oldx, int oldy);
    }
}
