/*
 * Stand-in for androidx.viewbinding (served only from Google's repository), written from the
 * app's calls: a generated layout binding hands out its root view.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
