/*
 * Final class with no members, so it holds no state or behavior.
 */
package app.util;

public final class EmptyRecordHolder {}
