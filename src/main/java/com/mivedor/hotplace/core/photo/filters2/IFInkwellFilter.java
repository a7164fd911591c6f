/*
 * Grayscale runs first, so the single composite curve acts on grey; the curve maps 0 to 10, 70 to
 * 60, 190 to 205 and 255 to 245.
 */
package com.mivedor.hotplace.core.photo.filters2;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;

/**
 * "Inkwell": black and white with a gentle contrast curve.
 */
public class IFInkwellFilter extends GPUImageFilterGroup {

    public IFInkwellFilter(Context context) {
        super();
        addFilter(new GPUImageGrayscaleFilter());
        addFilter(Curves.toneCurve(Curves.points(0, 10, 70, 60, 190, 205, 255, 245), null, null, null));
    }
}
