package app.util;

/** The callback a Transcoder is given. */
public interface Callback {
}
