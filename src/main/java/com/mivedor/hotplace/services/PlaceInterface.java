/*
 * Callback that receives the place a user clicked on.
 */
package com.mivedor.hotplace.services;

import com.mivedor.hotplace.core.data.SeeonStructure;

public interface PlaceInterface {
    void onClick(SeeonStructure.Place item);
}
