/*
 * Adapts a Drawable into a Glide Resource so it can pass through Glide's pipeline; a null drawable
 * gives null, and the wrapper never releases the drawable.
 */
package app.util;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.drawable.DrawableResource;

/** Wraps a Drawable that the caller keeps owning: recycling it does nothing. */
final class DrawableResourceWrapper {

    private DrawableResourceWrapper() {
    }

    static Resource<Drawable> wrap(Drawable drawable) {
        return drawable == null ? null : new DrawableResource<Drawable>(drawable) {
            @Override
            public Class<Drawable> getResourceClass() {
                return (Class<Drawable>) drawable.getClass();
            }

            @Override
            public int getSize() {
                // Estimates 4 bytes per pixel, e.g. 100x50 gives 20000; an intrinsic size of -1
                // can make the product negative, e.g. -1x50 gives -200, so the floor of 1 keeps it
                // positive.
                return Math.max(1, drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4);
            }

            @Override
            public void recycle() {
            }
        };
    }
}
