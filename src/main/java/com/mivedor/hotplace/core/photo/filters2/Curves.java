package com.mivedor.hotplace.core.photo.filters2;

import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Building blocks shared by the photo editor's filters: tone curves given as 0-255 point pairs,
 * colour matrices and a darkening vignette.
 */
final class Curves {

    private Curves() {
    }

    /** Control points from pairs of (input, output) levels on the 0-255 scale. */
    static PointF[] points(float... levels) {
        PointF[] points = new PointF[levels.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(levels[2 * i] / 255f, levels[2 * i + 1] / 255f);
        }
        return points;
    }

    /** A tone curve filter; a null argument leaves that channel straight. */
    static GPUImageToneCurveFilter toneCurve(PointF[] rgb, PointF[] red, PointF[] green, PointF[] blue) {
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        if (rgb != null) {
            filter.setRgbCompositeControlPoints(rgb);
        }
        if (red != null) {
            filter.setRedControlPoints(red);
        }
        if (green != null) {
            filter.setGreenControlPoints(green);
        }
        if (blue != null) {
            filter.setBlueControlPoints(blue);
        }
        return filter;
    }

    /** A 4x4 colour matrix filter applied at full strength. */
    static GPUImageColorMatrixFilter colorMatrix(float[] matrix) {
        return new GPUImageColorMatrixFilter(1.0f, matrix);
    }

    /** A black vignette that starts at the given distance from the centre and ends at 'end'. */
    static GPUImageVignetteFilter vignette(float start, float end) {
        return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, start, end);
    }
}
