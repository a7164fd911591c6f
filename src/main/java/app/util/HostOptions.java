package app.util;

/** The options an AttributeHost is given. */
public interface HostOptions {
}
