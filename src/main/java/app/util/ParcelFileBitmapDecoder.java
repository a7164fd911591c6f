/*
 * Adapts a Downsampler into a decoder for file descriptors: both the support check and the decode
 * call pass straight through to it, and the options given to handles are not consulted.
 */
package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.Downsampler;

import android.graphics.Bitmap;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * A {@link ResourceDecoder} that decodes a {@link ParcelFileDescriptor} into a {@link Bitmap}.
 */
@RequiresApi(21)
public final class ParcelFileBitmapDecoder implements ResourceDecoder<ParcelFileDescriptor, Bitmap> {
  private final Downsampler downsampler;

  public ParcelFileBitmapDecoder(Downsampler downsampler) {
    this.downsampler = downsampler;
  }

  @Override
  public boolean handles(
      @NonNull ParcelFileDescriptor source, @NonNull Options options) {
    return downsampler.handles(source);
  }

  @Nullable
  @Override
  public Resource<Bitmap> decode(
      @NonNull ParcelFileDescriptor resource, int width, int height,
      @NonNull Options options)
      throws IOException {
    // Width and height are handed on as the requested size; a null result from the downsampler is
    // returned unchanged.
    return downsampler.decode(resource, width, height, options);
  }
}
