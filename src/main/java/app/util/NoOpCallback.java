package app.util;

/**
 * A cache that holds nothing: sizes are always 0, and remove always returns null.
 */
public class NoOpCallback implements CacheCallback {
    private Listener listener;

    @Override
    public long getCurrentSize() {
        return 0;
    }

    @Override
    public long getMaxSize() {
        return 0;
    }

    @Override
    public void clearMemory() {
        //NOOP
    }

    @Override
    public void trimMemory(int level) {
        //NOOP
    }

    @Override
    public void setSizeMultiplier(float multiplier) {
        //NOOP
    }

    @Nullable
    @Override
    public CacheResource<?> put(@NonNull2 Encoder key, @Nullable CacheResource<?> current) {
        // A non-null resource is reported as removed at once, so the listener must be set before
        // such a put.
        if (current != null) {
            listener.onResourceRemoved(current);
        }
        return null;
    }

    @Nullable
    @Override
    public CacheResource<?> remove(@NonNull2 Encoder key) {
        return null;
    }

    @Override
    public void setResourceRemovedListener(@NonNull2 Listener listener) {
        this.listener = listener;
    }
}
