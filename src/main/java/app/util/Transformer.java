package app.util;

import androidx.annotation.NonNull;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/**
 * Turns MultiModelLoaderFactory into a ModelLoader typed by T and Y.
 */
public interface Transformer<T, Y> {

    @NonNull
    ModelLoader<T, Y> transform(@NonNull MultiModelLoaderFactory params);

    void reset();
}
