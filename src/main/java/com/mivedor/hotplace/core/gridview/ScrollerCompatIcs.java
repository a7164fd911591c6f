/*
 * Calls Scroller.getCurrVelocity, which needs API level 14 or higher.
 */
package com.mivedor.hotplace.core.gridview;

import android.widget.Scroller;

import androidx.annotation.RequiresApi;

class ScrollerCompatIcs {
    @RequiresApi(14)
    public static float getCurrVelocity(Scroller scroller) {
        return scroller.getCurrVelocity();
    }
}
