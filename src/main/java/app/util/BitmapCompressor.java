/*
 * Glide transcoder that turns a decoded Bitmap resource into a byte array by compressing it with
 * the format and quality chosen at construction, JPEG at 100 by default, and then releases the
 * source resource.
 */
package app.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class BitmapCompressor implements ResourceTranscoder<Bitmap, byte[]> {
    private final int quality;
    private final Bitmap.CompressFormat format;

    public BitmapCompressor() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapCompressor(@NonNull Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    @Override
    @Nullable
    public Resource<byte[]> transcode(@NonNull Resource<Bitmap> cacheRes, @NonNull Options options) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final Bitmap bitmap = cacheRes.get();
        bitmap.compress(format, quality, stream);

        // Released only after compress has written the pixels into the stream, because the Bitmap
        // must not be used once its resource is recycled.
        cacheRes.recycle();

        return new BytesResource(stream.toByteArray());
    }
}
