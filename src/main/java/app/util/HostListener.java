package app.util;

/** The listener an AttributeHost is given. */
public interface HostListener {
}
