/*
 * The curve pulls 60 down to 35 and lifts 190 to 220 for an S-shaped contrast boost before
 * saturation 1.5; the vignette runs from 0.25 to 0.75 of the distance from the centre.
 */
package com.mivedor.hotplace.core.photo.filters2;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * "Lo-Fi": saturated, high-contrast colours with a strong vignette.
 */
public class IFLomoFilter extends GPUImageFilterGroup {

    public IFLomoFilter(Context context) {
        super();
        addFilter(Curves.toneCurve(Curves.points(0, 0, 60, 35, 190, 220, 255, 255), null, null, null));
        GPUImageSaturationFilter saturation = new GPUImageSaturationFilter(1.5f);
        addFilter(saturation);
        addFilter(Curves.vignette(0.25f, 0.75f));
    }
}
