/*
 * Picks a Glide target for an ImageView from the requested resource class. Exactly Bitmap gets a
 * bitmap target, and any Drawable type a drawable target. Any other class throws
 * IllegalArgumentException.
 */
package app.util;

import androidx.annotation.NonNull;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ViewTarget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ViewTargetFactory {
    @NonNull
    public <Z> ViewTarget<ImageView, Z> buildTarget(@NonNull ImageView view,
                                                @NonNull Class<Z> clazz) {
        if (Bitmap.class.equals(clazz)) {
            // The cast is unchecked; it holds because Z is Bitmap on this branch.
            return (ViewTarget<ImageView, Z>) new BitmapImageViewTarget(view);
        } else if (Drawable.class.isAssignableFrom(clazz)) {
            // Drawable subclasses pass isAssignableFrom, so the target is cast to Z.
            return (ViewTarget<ImageView, Z>) new DrawableImageViewTarget(view);
        } else {
            throw new IllegalArgumentException("Unhandled class: " + clazz
                    + ", try .as*(Class).transcode(ResourceTranscoder)");
        }
    }
}
