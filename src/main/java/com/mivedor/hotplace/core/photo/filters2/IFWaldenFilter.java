/*
 * The composite curve lifts black to 40 and midtones from 128 to 160. The blue curve raises its
 * black to 70 and caps it at 200, before saturation 0.8 and a vignette from 0.5 to 1.0.
 */
package com.mivedor.hotplace.core.photo.filters2;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * "Walden": a bright, washed-out look with a yellow cast and bluish shadows.
 */
public class IFWaldenFilter extends GPUImageFilterGroup {

    public IFWaldenFilter(Context context) {
        super();
        addFilter(Curves.toneCurve(Curves.points(0, 40, 128, 160, 255, 255),
                null, null, Curves.points(0, 70, 255, 200)));
        addFilter(new GPUImageSaturationFilter(0.8f));
        addFilter(Curves.vignette(0.5f, 1.0f));
    }
}
