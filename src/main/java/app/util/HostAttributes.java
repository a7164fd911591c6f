package app.util;

/** The attributes an AttributeHost gives. */
public interface HostAttributes {
}
