/*
 * Four passes run in the order added: contrast and saturation first, then a matrix scaling red by
 * 1.1 and blue by 0.85, and the vignette last, so the contrast step does not alter its darkening.
 */
package com.mivedor.hotplace.core.photo.filters2;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * "Hefe": warm, rich colours with more contrast and a vignette.
 */
public class IFHefeFilter extends GPUImageFilterGroup {

    public IFHefeFilter(Context context) {
        super();
        addFilter(new GPUImageContrastFilter(1.2f));
        addFilter(new GPUImageSaturationFilter(1.3f));
        addFilter(Curves.colorMatrix(new float[]{
                1.1f, 0f, 0f, 0f,
                0f, 1.0f, 0f, 0f,
                0f, 0f, 0.85f, 0f,
                0f, 0f, 0f, 1f}));
        addFilter(Curves.vignette(0.35f, 0.85f));
    }
}
