package app.util;

import android.content.Context;
import androidx.annotation.NonNull;
import com.bumptech.glide.Registry;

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
