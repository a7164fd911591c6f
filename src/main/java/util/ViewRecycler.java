package util;

import android.view.View;

/**
 * The same helper as app.util.ViewRecycler, under the package some screens import it from.
 */
public final class ViewRecycler {

    private ViewRecycler() {
    }

    public static void recycle(View view) {
        app.util.ViewRecycler.recycle(view);
    }
}
