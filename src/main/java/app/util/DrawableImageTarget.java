package app.util;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.Nullable;
import com.bumptech.glide.request.target.FixedSizeDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * A ImageViewTarget for an ImageView. Subclasses turn each resource into a Drawable.
 */
public abstract class DrawableImageTarget<T> extends ImageViewTarget<T> {
    public DrawableImageTarget(ImageView view) {
        super(view);
    }

    @Deprecated
    public DrawableImageTarget(ImageView view, boolean waitForLayout) {
        super(view, waitForLayout);
    }

    @Override
    protected void setResource(@Nullable T resource) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        Drawable toSet = createDrawable(resource);

        // Only positive layout widths and heights cause wrapping. MATCH_PARENT and WRAP_CONTENT
        // are negative in Android, and zero is skipped too.
        if (params != null && params.width > 0 && params.height > 0) {
            toSet = new FixedSizeDrawable(toSet, params.width, params.height);
        }
        view.setImageDrawable(toSet);
    }

    /**
     * Called on each call to set the resource into the view
     */
    protected abstract Drawable createDrawable(T resource);

}
