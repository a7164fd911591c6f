package app.util;

/** The component that a Transcoder is. */
public interface Component {
}
