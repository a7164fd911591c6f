package app.util;

/**
 * Marker interface without methods.
 */
public interface MarkerInterface {
}
