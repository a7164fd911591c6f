/*
 * Interface with one method that supplies a non-null Glide ViewTarget.
 */
package app.util;

import androidx.annotation.Keep;
import com.bumptech.glide.request.target.ViewTarget;
import org.jetbrains.annotations.NotNull;

@Keep
interface ValueProvider {
    @NotNull ViewTarget provide();
}
