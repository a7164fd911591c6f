package app.util;

/**
 * What a SessionController is handed to as well as its own register/unregister calls.
 */
public interface SessionTarget {
}
