package app.util;

/** The callback an AttributeHost is given. */
public interface HostCallback {
}
