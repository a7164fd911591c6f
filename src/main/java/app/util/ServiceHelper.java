package app.util;

/**
 * The helper ServiceRegistry holds, one for the process.
 */
public final class ServiceHelper {
}
