package app.util;

import android.content.Context;

/**
 * A base class for implementing an {@link GlideComponentRegistrar}.
 */
public abstract class GlideModuleBase implements GlideComponentRegistrar {
   /**
    * Registers nothing by default; subclasses override this to add components.
    */
   @Override
   public void registerComponents(
       @NonNull Context context, @NonNull com.bumptech.glide.Glide glide, @NonNull Registry registry) {}
}
