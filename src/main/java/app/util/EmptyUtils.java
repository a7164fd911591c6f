/*
 * Declares no members; its private constructor blocks instantiation elsewhere.
 */
package app.util;

public final class EmptyUtils {
    private EmptyUtils() {}
}
