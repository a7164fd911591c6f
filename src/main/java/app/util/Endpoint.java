package app.util;

/** The source or target endpoint a Transcoder is bound or configured to. */
public interface Endpoint {
}
