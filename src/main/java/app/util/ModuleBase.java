package app.util;

import android.content.Context;

public abstract class ModuleBase extends GlideModuleBase implements OptionsApplier {

    /**
     * Registers nothing and always reports enabled; subclasses override either.
     */
    @Override
    public void registerComponents( @NonNull Context context, @NonNull com.bumptech.glide.b glide) {
    }

    
    public boolean isEnabled() {
        return true;
    }
}
