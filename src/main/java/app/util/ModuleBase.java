/*
 * Abstract Glide module base: registerComponents adds nothing to the registry, and isEnabled
 * always reports true unless a subclass overrides it.
 */
package app.util;

import androidx.annotation.NonNull;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import android.content.Context;

public abstract class ModuleBase extends GlideModuleBase implements OptionsApplier {

    @Override
    public void registerComponents( @NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    }

    
    public boolean isEnabled() {
        return true;
    }
}
