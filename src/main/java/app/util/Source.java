package app.util;

/** The input source a Transcoder gives. */
public interface Source {
}
