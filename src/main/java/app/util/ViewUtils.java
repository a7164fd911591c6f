/*
 * Reaches hidden View methods through reflection and reports layout direction. The lookup for
 * computeFitSystemWindows runs once at class load and is cached; if the method is absent the field
 * stays null and calls do nothing. Both reflective calls ignore lookup and invocation failures, so
 * callers get no signal when nothing happened.
 */
package app.util;

import androidx.annotation.RestrictTo;
import androidx.core.view.ViewCompat;

import android.graphics.Rect;
import android.view.View;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ViewUtils {

    private static Method computeFitMethod;

    static {
        try {
            computeFitMethod = View.class.getDeclaredMethod(
                    "computeFitSystemWindows", Rect.class, Rect.class);
            if (!computeFitMethod.isAccessible()) {
                computeFitMethod.setAccessible(true);
            }
        } catch (NoSuchMethodException e) {
            /* ignore */
        }
    }

    private static final String TAG = "ViewUtils";


    private ViewUtils() {
    }

    public static void computeFitSystemWindows(View view, Rect inoutInsets, Rect outLocalInsets) {
        if (computeFitMethod != null) {
            try {
                computeFitMethod.invoke(view, inoutInsets, outLocalInsets);
            } catch (Exception e) {
                /* ignore */
            }
        }
    }



    public static boolean isRtl(View view) {
        return ViewCompat.getLayoutDirection(view)
                == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Invokes View.makeOptionalFitsSystemWindows() through reflection.
     */
    public static void invokeMakeOptionalFitsSystemWindows(View view) {
        try {
            // getMethod finds only public methods, including inherited ones, on the view's runtime
            // class, and this lookup is repeated on every call rather than cached.
            Method method = view.getClass().getMethod("makeOptionalFitsSystemWindows");
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            method.invoke(view);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            /* ignore */
        }
    }
}
