package app.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import app.util.d03;
import app.util.n43;
import app.util.zx;

public class BitmapCompressor implements Transcoder2<Bitmap, byte[]> {
    private final int quality;
    private final Bitmap.CompressFormat format;

    public BitmapCompressor() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * Quality goes straight to Bitmap.compress, which expects 0 to 100 and ignores it for PNG.
     */
    public BitmapCompressor(@NonNull2 Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    @Override
    @d03
    public CacheResource<byte[]> transcode(@NonNull2 CacheResource<Bitmap> cacheRes, @NonNull2 n43 options) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final Bitmap bitmap = cacheRes.get();
        bitmap.compress(format, quality, stream);

        // Recycled only after compress has written every byte; the bitmap is not read again.
        cacheRes.recycle();

        return new zx(stream.toByteArray());
    }
}
