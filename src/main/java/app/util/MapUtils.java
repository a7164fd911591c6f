/*
 * Declares a final class with no members, which cannot be subclassed.
 */
package app.util;

public final class MapUtils {
}
