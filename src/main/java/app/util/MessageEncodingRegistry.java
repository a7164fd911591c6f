package app.util;

import androidx.annotation.Keep;
import io.grpc.Codec;
import io.grpc.Compressor;
import io.grpc.ExperimentalApi;
import javax.annotation.Nullable;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * A registry of message codecs, keyed by their message encoding.
 */
@ExperimentalApi("https://github.com/grpc/grpc-java/issues/1704")
@Keep
public final class MessageEncodingRegistry {

    /**
     * Shared by every caller of getDefault(); codecs registered on it are seen by all of them.
     */
    private static final MessageEncodingRegistry DEFAULT_INSTANCE
            = new MessageEncodingRegistry(
            new Codec.Gzip(),
            Codec.Identity.NONE);

    private final ConcurrentMap<String, Compressor> codecs =
            new ConcurrentHashMap<>();

    @VisibleForTesting
    MessageEncodingRegistry(Compressor... codecs) {
        // A later codec with the same encoding replaces an earlier one; this path skips the comma
        // check done in register().
        for (Compressor codec : codecs) {
            this.codecs.put(codec.getMessageEncoding(), codec);
        }
    }

    /**
     * Returns the shared default registry.
     */
    public static MessageEncodingRegistry getDefault() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns a registry with no registered codecs.
     */
    public static MessageEncodingRegistry createEmpty() {
        // A new instance each call, so its registrations never reach the default.
        return new MessageEncodingRegistry();
    }

    /**
     * Returns the message codec for the given message encoding, or null if none is registered.
     *
     * @param encoding the message encoding.
     */
    public @Nullable
    Compressor getCodec(String encoding) {
        return codecs.get(encoding);
    }

    /**
     * Adds the message codec to the registry.
     */
    public void register(Compressor c) {
        String messageEncoding = c.getMessageEncoding();
        // Rejected with IllegalArgumentException before anything is stored.
        Preconditions.checkArgument(
                !messageEncoding.contains(","),
                "Comma is currently not allowed in message encoding");
        // Registering an encoding again replaces the previous codec.
        codecs.put(messageEncoding, c);
    }

}
