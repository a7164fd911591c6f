/*
 * Computes a view's bounds in the coordinate space of an ancestor ViewGroup, including each
 * intermediate view's offset, scroll and transform matrix. getDescendantRect starts from the
 * view's local rect of 0, 0, width and height. mapRectToParent builds one combined matrix by
 * recursing up to the ancestor, maps the rect through it and rounds the result back to integers. A
 * Matrix and a RectF are cached per thread, so repeated calls reuse them instead of allocating.
 */
package app.util;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DescendantRectUtils {

    private static final ThreadLocal<Matrix> matrixCache = new ThreadLocal<>();
    private static final ThreadLocal<RectF> rectCache = new ThreadLocal<>();

    private DescendantRectUtils() {
        super();
    }

    public static void getDescendantRect(ViewGroup parent, View view, Rect out) {
        out.set(0, 0, view.getWidth(), view.getHeight());
        mapRectToParent(parent, view, out);

    }

    /**
     * Each pre-operation runs before what out already holds. A child point is therefore
     * transformed by the child's matrix, shifted by its left and top, shifted by the negated
     * parent scroll, and finally by the parent's own chain. Recursion stops at the target parent
     * or at a non-View parent.
     */
    private static void prepareMatrixToParent(ViewParent parent, View child, Matrix out) {
        ViewParent viewParent = child.getParent();
        if (viewParent instanceof View && viewParent != parent) {
            View vp = (View) viewParent;
            prepareMatrixToParent(parent, vp, out);
            out.preTranslate(-vp.getScrollX(), -vp.getScrollY());

        }

        out.preTranslate(child.getLeft(), child.getTop());

        final Matrix childMatrix = child.getMatrix();
        if (!childMatrix.isIdentity()) {
            out.preConcat(child.getMatrix());
        }
    }

    static void mapRectToParent(ViewGroup parent, View child, Rect in) {
        Matrix m = matrixCache.get();
        if (m == null) {
            m = new Matrix();
            matrixCache.set(m);
        } else {
            // The cached matrix still holds the previous call's transform and must start from
            // identity.
            m.reset();
        }

        prepareMatrixToParent(parent, child, m);

        // Now apply it to the rect
        RectF rectF = rectCache.get();
        if (rectF == null) {
            rectF = new RectF();
            rectCache.set(rectF);
        }
        rectF.set(in);

        m.mapRect(rectF);

        // Adding .5 before the int cast rounds to the nearest pixel. For example, 10.6 becomes
        // 11.1 and then 11, while 10.4 becomes 10.9 and then 10.
        in.set((int) (rectF.left + .5f), (int) (rectF.top + .5f),
                (int) (rectF.right + .5f), (int) (rectF.bottom + .5f));
    }

}
