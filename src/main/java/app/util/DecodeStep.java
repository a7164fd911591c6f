package app.util;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.Resource;

/** A decode step of LoadPath: Glide's DecodePath, whose callback type Glide keeps package-private. */
public interface DecodeStep<Data, ResourceType, Transcode> {

    Resource<Transcode> decode(DataRewinder<Data> rewinder, int width, int height, Options options,
                               Callback<ResourceType> callback) throws GlideException;

    interface Callback<ResourceType> {
    }
}
