package com.mivedor.hotplace.core.photo.filters2;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * "X-Pro II": cross-processed colours (strong red and green contrast, yellowed highlights, blue shadows) with a dark vignette.
 */
public class IFXprollFilter extends GPUImageFilterGroup {

    public IFXprollFilter(Context context) {
        super();
        addFilter(Curves.toneCurve(null,
                Curves.points(0, 0, 70, 50, 190, 210, 255, 255),
                Curves.points(0, 0, 70, 55, 190, 205, 255, 255),
                Curves.points(0, 40, 255, 210)));
        addFilter(Curves.vignette(0.3f, 0.8f));
    }
}
