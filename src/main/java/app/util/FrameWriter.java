/*
 * Declares what a writer of framed connection traffic offers, using okhttp's framed Header,
 * Settings and ErrorCode types and an okio Buffer for payloads: the connection preface, settings
 * through T0 and Z0, headers, synStream and synReply, data, window updates, pings, push promises,
 * stream resets and go-away frames, plus flush and maxDataLength.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import com.squareup.okhttp.internal.framed.ErrorCode;
import com.squareup.okhttp.internal.framed.Header;
import com.squareup.okhttp.internal.framed.Settings;
import okio.Buffer;

/**
 * Extends Closeable, so an implementation can be released with close() or try-with-resources.
 */
public interface FrameWriter extends Closeable {
   void T0(Settings settings) throws IOException;

   void Z0(Settings settings) throws IOException;

   void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;

   void pushPromise(int streamId, int promisedStreamId, List<Header> requestHeaders) throws IOException;

   void ping(boolean iAck, int payload1, int payload2) throws IOException;

   void flush() throws IOException;

   void headers(int streamId, List<Header> headerBlock) throws IOException;

   void connectionPreface() throws IOException;

   int maxDataLength();

   void rstStream(int streamId, ErrorCode errorCode) throws IOException;

   void data(boolean outFinished, int streamId, Buffer source, int byteCount) throws IOException;

   void synStream(boolean outFinished, boolean inFinished, int streamId, int associatedStreamId, List<Header> headerBlock) throws IOException;

   void synReply(boolean outFinished, int streamId, List<Header> headerBlock) throws IOException;

   void goAway(int lastGoodStreamId, ErrorCode errorCode, byte[] debugData) throws IOException;
}
