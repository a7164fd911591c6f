/*
 * The curve lifts black to 25 and caps white at 240. The matrix raises red to 1.08 and lowers blue
 * to 0.88, and its 0.02 entries blend red and green a little into each other before contrast drops
 * to 0.9.
 */
package com.mivedor.hotplace.core.photo.filters2;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

/**
 * "Valencia": faded, warm colours with lifted blacks.
 */
public class IFValenciaFilter extends GPUImageFilterGroup {

    public IFValenciaFilter(Context context) {
        super();
        addFilter(Curves.toneCurve(Curves.points(0, 25, 128, 135, 255, 240), null, null, null));
        addFilter(Curves.colorMatrix(new float[]{
                1.08f, 0.02f, 0f, 0f,
                0.02f, 1.0f, 0f, 0f,
                0f, 0f, 0.88f, 0f,
                0f, 0f, 0f, 1f}));
        addFilter(new GPUImageContrastFilter(0.9f));
    }
}
