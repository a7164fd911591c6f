package app.util;

/** The attributes a Transcoder gives. */
public interface Attributes {
}
