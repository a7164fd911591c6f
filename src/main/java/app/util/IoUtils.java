package app.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utilities for input/output streams.
 */
public final class IoUtils {
    public static final int defaultLength = 500 * 1024; // Default length is 500 kb.
    public static final int bufferSize = 32 * 1024; // 32 kb buffer by default.
    public static final int thresholdPercent = 75; // Below this percentage a rejected transfer is aborted.

    /**
     * Stop instantiation.
     */
    private IoUtils() {
        // Do nothing.
    }

    /**
     * Close silently.
     *
     * @param resource Target.
     */
    public static void closeQuietly(Closeable resource) {
        try {
            if (resource != null) {
                resource.close();
            }
        }
        catch (Exception e) {
            // Do nothing.
        }
    }

    /**
     * Copy from one stream to another using a common transfer buffer.
     *
     * @param input    Source.
     * @param output   Target.
     * @param listener Progress listener.
     * @return Whether the copy finished successfully.
     */
    public static boolean copy(InputStream input, OutputStream output, ProgressListener listener) throws IOException {
        return copyWithBufferSize(input, output, listener, bufferSize);
    }

    /**
     * Copy from one stream to another.
     *
     * @param input     Source.
     * @param output    Target.
     * @param listener  Progress listener.
     * @param numBuffer Byte cache maximum size.
     * @return Whether the copy finished successfully.
     */
    public static boolean copyWithBufferSize(InputStream input, OutputStream output, ProgressListener listener, int numBuffer) throws IOException {
        int length = input.available();
        if (length <= 0) {
            length = defaultLength;
        }
        byte[] buffer = new byte[numBuffer];
        if (shouldAbort(listener, 0, length)) {
            return false;
        }
        int totalByteRead = 0;
        int byteRead;
        while ((byteRead = input.read(buffer, 0, numBuffer))!= -1) {
            output.write(buffer, 0, byteRead);
            totalByteRead += byteRead;
            if (shouldAbort(listener, totalByteRead, length)) {
                return false;
            }
        }
        output.flush();
        return true;
    }

    /**
     * Drain a stream and close it.
     *
     * @param input Source.
     */
    public static void drain(InputStream input) {
        byte[] buffer = new byte[bufferSize];
        try {
            while (input.read(buffer, 0, bufferSize) != -1) {
                // Discard the data.
            }
        }
        catch (IOException doNothing) {
            // Stop at the first read failure.
        }
        finally {
            closeQuietly(input);
        }
    }

    /**
     * Validate how much of the data has been written to the stream.
     *
     * @param listener     Progress listener.
     * @param totalRead    Current status.
     * @param totalsToRead Target to be.
     * @return Whether should abort.
     */
    private static boolean shouldAbort(ProgressListener listener, int totalRead, int totalsToRead) {
        return listener != null && !listener.onProgress(totalRead, totalsToRead) && totalRead * 100L / totalsToRead < thresholdPercent;
    }

    /**
     * A listener for getting current status of the transfer.
     */
    public interface ProgressListener {
        /**
         * @return True if the transfer should continue or false if it
         * should be stopped.
         */
        boolean onProgress(int totalRead, int totalShouldRead);
    }
}
