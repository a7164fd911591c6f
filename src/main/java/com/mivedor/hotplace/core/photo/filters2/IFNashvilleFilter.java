/*
 * Only per-channel curves are set: red and green lift at 128, and blue raises black to 80 and caps
 * white at 200. Contrast 0.85 then flattens the result.
 */
package com.mivedor.hotplace.core.photo.filters2;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

/**
 * "Nashville": soft pink and peach tones with lower contrast.
 */
public class IFNashvilleFilter extends GPUImageFilterGroup {

    public IFNashvilleFilter(Context context) {
        super();
        addFilter(Curves.toneCurve(null,
                Curves.points(0, 40, 128, 160, 255, 255),
                Curves.points(0, 20, 128, 130, 255, 235),
                Curves.points(0, 80, 255, 200)));
        addFilter(new GPUImageContrastFilter(0.85f));
    }
}
