/*
 * Abstract listener for stream and message events, with every callback empty. A subclass overrides
 * only the events it needs. The callbacks receive stream ids, sizes, times or a gRPC Status, and
 * none return a value.
 */
package app.util;

import androidx.annotation.Keep;
import io.grpc.ExperimentalApi;
import io.grpc.Status;

@ExperimentalApi("https://github.com/grpc/grpc-java/issues/2861")
@Keep
public abstract class TransferListener {
    public void onRequest(int streamId) {}

    public void onPayload(int streamId, long bytesSize, long timeMicro) {}

    public void onSent(long timeMicros) {}

    public void onReceived(long timeMicros) {}

    public void onClosed(int streamId) {}


    public void onMessage(int type, long size, long time) {}

    public void onHeaders(long time) {}

    public void onTrailers(long time) {}

    public void onStatus(Status st) {}
}
