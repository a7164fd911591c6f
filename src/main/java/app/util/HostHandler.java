package app.util;

/** The handler an AttributeHost is given. */
public interface HostHandler {
}
