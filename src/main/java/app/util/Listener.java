package app.util;

/** The listener a Transcoder is given. */
public interface Listener {
}
