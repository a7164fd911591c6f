/*
 * The curve lifts black to 30 and lowers white to 250. The matrix warms the image by raising red
 * and green slightly and cutting blue to 0.92, and the vignette starts late, at 0.45.
 */
package com.mivedor.hotplace.core.photo.filters2;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * "Rise": a soft, warm look with lifted shadows and a light vignette.
 */
public class IFRiseFilter extends GPUImageFilterGroup {

    public IFRiseFilter(Context context) {
        super();
        addFilter(Curves.toneCurve(Curves.points(0, 30, 120, 140, 255, 250), null, null, null));
        addFilter(Curves.colorMatrix(new float[]{
                1.08f, 0f, 0f, 0f,
                0f, 1.02f, 0f, 0f,
                0f, 0f, 0.92f, 0f,
                0f, 0f, 0f, 1f}));
        addFilter(Curves.vignette(0.45f, 0.95f));
    }
}
