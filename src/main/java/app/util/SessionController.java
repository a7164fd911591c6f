/*
 * Contract annotated ThreadSafe and extending SessionTarget: items are registered and
 * unregistered, and createTask returns a possibly null Runnable for a Listener.
 */
package app.util;

import androidx.annotation.CheckResult;
import androidx.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public interface SessionController extends SessionTarget {
    void register(SessionItem item);
    void unregister(SessionItem item);
    @CheckResult
    @Nullable
    Runnable createTask(SessionController.Listener listener);

    interface Listener {
        void onStart();
        void onStop();
        void onVisibilityChanged(boolean isVisible);
        void onItemChanged(SessionItem item);
    }
}
