package app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ViewTargetFactory {
    @NonNull
    public <Z> Target2<ImageView, Z> buildTarget(@NonNull ImageView view,
                                                @NonNull Class<Z> clazz) {
        // Bitmap must match exactly, but any Drawable subclass is accepted; every other class
        // throws IllegalArgumentException.
        if (Bitmap.class.equals(clazz)) {
            return (Target2<ImageView, Z>) new ImageViewBitmapTarget(view);
        } else if (Drawable.class.isAssignableFrom(clazz)) {
            return (Target2<ImageView, Z>) new ImageViewDrawableTarget(view);
        } else {
            throw new IllegalArgumentException("Unhandled class: " + clazz
                    + ", try .as*(Class).transcode(ResourceTranscoder)");
        }
    }
}
