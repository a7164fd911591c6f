/*
 * Declares two callbacks, onMore and onRefresh, for requesting data.
 */
package com.mivedor.hotplace.core.components;

public interface OnRequestDataListener {
    void onMore();

    void onRefresh();
}
