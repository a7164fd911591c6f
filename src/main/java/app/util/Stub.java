/*
 * Final class with no members, fields or behavior of any kind.
 */
package app.util;

public final class Stub {
}
