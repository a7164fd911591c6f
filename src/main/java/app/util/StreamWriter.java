/*
 * Interface for a byte sink that writes single bytes or whole streams, can use a Compressor codec,
 * and has flush, close and dispose steps.
 */
package app.util;

import io.grpc.Compressor;

import java.io.InputStream;

public interface StreamWriter {
    StreamWriter setFlushOnClose(boolean flag);
    StreamWriter withCodec(Compressor codec);
    boolean isClosed();
    void writeByte(int byte_);
    void writeStream(InputStream stream);
    void flush();
    void dispose();
    void close();
}
