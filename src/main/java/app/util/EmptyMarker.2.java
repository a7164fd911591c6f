package app.util;

/**
 * Has no members, so instances carry no state.
 */
public final class EmptyMarker {}
