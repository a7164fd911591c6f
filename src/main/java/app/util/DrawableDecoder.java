/*
 * Passes a Drawable through Glide's decode step unchanged: it accepts every source and wraps it as
 * a Resource, ignoring the requested size and options.
 */
package app.util;

import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

/**
 * A simple decoder that does nothing and returns the {@link android.graphics.drawable.Drawable} it
 * was given.
 */
public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable> {

  @Override
  public boolean handles(@NonNull Drawable source, @NonNull Options options) {
    return true;
  }

  @Nullable
  @Override
  public Resource<Drawable> decode(@NonNull Drawable source, int width, int height,
                                   @NonNull Options options) {
    // Width and height are not applied; the source is handed to DrawableResourceWrapper as it is.
    return DrawableResourceWrapper.wrap(source);
  }
}
