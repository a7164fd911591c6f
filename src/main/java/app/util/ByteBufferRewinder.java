/*
 * Lets Glide rewind a ByteBuffer between decode attempts: each rewinder holds the buffer it was
 * built with and resets that buffer's position to zero on every rewind, and the nested factory
 * builds one rewinder per buffer.
 */
package app.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import androidx.annotation.NonNull;
import com.bumptech.glide.load.data.DataRewinder;

/**
 * A {@link ByteBuffer} implementation of DataRewinder.
 */
public class ByteBufferRewinder implements DataRewinder<ByteBuffer> {
  private final ByteBuffer buffer;

  public ByteBufferRewinder(ByteBuffer buffer) {
    this.buffer = buffer;
  }

  /**
   * Only the position moves back to zero and the limit stays, so each reader sees the same bytes.
   */
  @NonNull
  @Override
  public ByteBuffer rewindAndGet() {
    ((Buffer) buffer).position(0);
    return buffer;
  }

  @Override
  public void cleanup() {
    // Do nothing.
  }

  /**
   * A factory class that produces instances of {@link ByteBufferRewinder}.
   */
  public static class Factory implements DataRewinder.Factory<ByteBuffer> {
    @Override
    @NonNull
    public DataRewinder<ByteBuffer> build(ByteBuffer data) {
      return new ByteBufferRewinder(data);
    }

    @NonNull
    @Override
    public Class<ByteBuffer> getDataClass() {
      return ByteBuffer.class;
    }
  }
}
