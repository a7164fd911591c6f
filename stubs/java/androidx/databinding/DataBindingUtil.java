/*
 * Stand-in for the Android data binding runtime, written from the app's calls: inflates a layout
 * for real and makes its binding through the app's mapper. The binding build step, absent here,
 * would tag each binding layout's root "layout/NAME_0"; an untagged root gets that tag here.
 */
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static final DataBinderMapper MAPPER = new DataBinderMapperImpl();

    private DataBindingUtil() {
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        if (attachToParent && parent != null) {
            int before = parent.getChildCount();
            inflater.inflate(layoutId, parent, true);
            return bindAdded(parent, before, layoutId);
        }
        return bind(inflater.inflate(layoutId, parent, false), layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        return bindAdded(content, 0, layoutId);
    }

    private static <T extends ViewDataBinding> T bindAdded(ViewGroup parent, int start, int layoutId) {
        int added = parent.getChildCount() - start;
        if (added == 1) {
            return bind(parent.getChildAt(start), layoutId);
        }
        View[] views = new View[added];
        for (int i = 0; i < added; i++) {
            views[i] = parent.getChildAt(start + i);
        }
        tagRoot(views.length > 0 ? views[0] : null, layoutId);
        @SuppressWarnings("unchecked")
        T binding = (T) MAPPER.getDataBinder(null, views, layoutId);
        return binding;
    }

    private static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        tagRoot(root, layoutId);
        @SuppressWarnings("unchecked")
        T binding = (T) MAPPER.getDataBinder(null, root, layoutId);
        return binding;
    }

    private static void tagRoot(View root, int layoutId) {
        if (root != null && root.getTag() == null) {
            root.setTag("layout/" + root.getResources().getResourceEntryName(layoutId) + "_0");
        }
    }
}
