package app.util;

/** The format a Transcoder is set to. */
public interface Format {
}
