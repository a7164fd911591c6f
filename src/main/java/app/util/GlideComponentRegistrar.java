/*
 * Declares one callback that receives a Context, the Glide instance and its Registry, for adding
 * or replacing components.
 */
package app.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/** Glide's RegistersComponents, which Glide keeps package-private. */
interface GlideComponentRegistrar {

    void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry);
}
