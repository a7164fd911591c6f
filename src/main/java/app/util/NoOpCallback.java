/*
 * Implements Glide's MemoryCache without storing anything: both sizes report zero, clearing,
 * trimming and the size multiplier do nothing, and remove always returns null. put never keeps the
 * resource it is given; a non-null one goes straight to the removed listener and null is returned.
 * setResourceRemovedListener must therefore run before any put with a non-null resource.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.cache.MemoryCache;

public class NoOpCallback implements MemoryCache {
    private ResourceRemovedListener listener;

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
    public Resource<?> put(@NonNull Key key, @Nullable Resource<?> current) {
        if (current != null) {
            listener.onResourceRemoved(current);
        }
        return null;
    }

    @Nullable
    @Override
    public Resource<?> remove(@NonNull Key key) {
        return null;
    }

    @Override
    public void setResourceRemovedListener(@NonNull ResourceRemovedListener listener) {
        this.listener = listener;
    }
}
