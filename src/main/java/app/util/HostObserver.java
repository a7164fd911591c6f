package app.util;

/** The observer an AttributeHost is given. */
public interface HostObserver {
}
