/*
 * Declares an empty final class with no members; it cannot be subclassed.
 */
package app.util;

public final class PlaceholderHolder {
}
