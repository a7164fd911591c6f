/*
 * A final class with no members, so it holds nothing and cannot be extended.
 */
package app.util;

public final class MapUtils2 {
}
