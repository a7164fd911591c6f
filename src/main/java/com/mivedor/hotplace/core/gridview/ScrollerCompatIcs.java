package com.mivedor.hotplace.core.gridview;

import android.widget.Scroller;

import util.ApiLevel;

class ScrollerCompatIcs {
    /**
     * Scroller.getCurrVelocity exists only from API 14, so callers must check the level first.
     */
    @ApiLevel(14)
    public static float getCurrVelocity(Scroller scroller) {
        return scroller.getCurrVelocity();
    }
}
