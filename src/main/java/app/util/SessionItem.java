package app.util;

/**
 * An item a SessionController registers and reports changes of.
 */
public interface SessionItem {
}
