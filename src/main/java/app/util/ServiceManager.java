package app.util;

/**
 * The manager ServiceRegistry holds, one for the process.
 */
public final class ServiceManager {
}
