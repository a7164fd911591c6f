package app.util;

import com.bumptech.glide.load.engine.Resource;

/** A transformation of a loaded image in the older Glide form: no Context, a key string for the cache. */
public interface ImageTransformation<T> {

    Resource<T> transform(Resource<T> resource, int outWidth, int outHeight);

    String toKeyString();
}
