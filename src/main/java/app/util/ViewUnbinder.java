package app.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Releases a view tree when its screen is destroyed: drops background callbacks and click
 * listeners, and empties the view groups, so the tree no longer holds the activity.
 */
public final class ViewUnbinder {

    private ViewUnbinder() {
    }

    /** Unbinds the view with the given id in the activity, and all of its children. */
    public static void unbind(Activity activity, int id) {
        if (activity == null) {
            return;
        }
        unbind(activity.findViewById(id));
    }

    /** Same as unbind(Activity, int). */
    public static void unbindViews(Activity activity, int id) {
        unbind(activity, id);
    }

    /** Unbinds the children of the view with the given id, leaving that view itself in place. */
    public static void unbindChildren(Activity activity, int id) {
        if (activity == null) {
            return;
        }
        View root = activity.findViewById(id);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbind(group.getChildAt(i));
            }
            if (!(group instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }

    /** Unbinds the view and its whole subtree. */
    public static void unbind(View view) {
        if (view == null) {
            return;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (!(view instanceof AdapterView)) {
            view.setOnClickListener(null);
        }
        view.setOnTouchListener(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbind(group.getChildAt(i));
            }
            if (!(group instanceof AdapterView)) {
                group.removeAllViews();
            }
        }
    }
}
