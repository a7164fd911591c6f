/*
 * Tries a non-empty list of decode steps in order for one data, resource and transcode class
 * triple, and returns the first non-null resource. load borrows an error list from the pool.
 * decodeWithPaths adds each step's GlideException to it. If no step succeeds, one GlideException
 * is thrown that names the three classes and carries a copy of those errors. The borrowed list
 * goes back to the pool whether decoding succeeds or throws.
 */
package app.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import androidx.annotation.NonNull;
import androidx.core.util.Pools;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class LoadPath<Data, ResourceType, Transcode> {

    private final Class<Data> dataClass;

    private final Pools.Pool<List<Throwable>> listPool;

    private final List<? extends DecodeStep<Data, ResourceType, Transcode>> decodePaths;

    private final String failureMessage;

    public LoadPath(Class<Data> dataClass, Class<ResourceType> resourceClass,
                    Class<Transcode> transcodeClass,
                    List<DecodeStep<Data, ResourceType, Transcode>> decodePaths,
                    Pools.Pool<List<Throwable>> listPool) {
        this.dataClass = dataClass;
        this.listPool = listPool;
        // An empty list makes checkNotEmpty throw here, so every load has at least one step to
        // try.
        this.decodePaths = Preconditions.checkNotEmpty(decodePaths);
        // Built once. For example, InputStream, Bitmap and Drawable give "Failed
        // LoadPath{InputStream->Bitmap->Drawable}".
        failureMessage = "Failed LoadPath{" + dataClass.getSimpleName() + "->"
                + resourceClass.getSimpleName() + "->"
                + transcodeClass.getSimpleName() + "}";
    }

    private Resource<Transcode> decodeWithPaths(DataRewinder<Data> rewinder,
                                                @NonNull Options options,
                                                int width,
                                                int height,
                                                DecodeStep.Callback<ResourceType> decodeCallback,
                                                List<Throwable> throwables) throws GlideException {
        Resource<Transcode> result = null;
        int size = decodePaths.size();
        for (int i = 0; i < size; i++) {
            DecodeStep<Data, ResourceType, Transcode> path = decodePaths.get(i);
            try {
                result = path.decode(rewinder, width, height, options, decodeCallback);
            } catch (GlideException e) {
                // Only GlideException is collected and skipped; any other exception ends the
                // loop and propagates.
                throwables.add(e);
            }
            // A step that returns null without throwing is passed over and leaves no error behind.
            if (result != null) {
                break;
            }
        }

        if (result == null) {
            // Copied because throwables goes back to the pool in load's finally block. Passing the
            // list itself would let later reuse change this exception's causes.
            throw new GlideException(failureMessage, new ArrayList<>(throwables));
        }

        return result;
    }

    public Class<Data> getDataClass() {
        return dataClass;
    }

    public Resource<Transcode> load(
            DataRewinder<Data> rewinder,
            @NonNull Options options,
            int width,
            int height,
            DecodeStep.Callback<ResourceType> decodeCallback) throws GlideException {
        // checkNotNull throws if the pool hands back null, so no list is created here.
        List<Throwable> throwables = Preconditions.checkNotNull(listPool.acquire());

        try {
            return decodeWithPaths(
                    rewinder,
                    options,
                    width,
                    height,
                    decodeCallback,
                    throwables);
        } finally {
            // Released after both a normal return and a thrown exception.
            listPool.release(throwables);
        }
    }

    @Override
    public String toString() {
        return "LoadPath{"
                + "decodePaths=" + Arrays.toString(decodePaths.toArray())
                + "}";
    }
}
