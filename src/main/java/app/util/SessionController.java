package app.util;

@ThreadSafe
public interface SessionController extends SessionTarget {
    void register(SessionItem item);
    void unregister(SessionItem item);
    /**
     * The returned task may be null, and the result must not be ignored.
     */
    @CheckResult
    @MaybeNull
    Runnable createTask(SessionController.Listener listener);

    interface Listener {
        void onStart();
        void onStop();
        void onVisibilityChanged(boolean isVisible);
        void onItemChanged(SessionItem item);
    }
}
