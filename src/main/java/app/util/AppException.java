/*
 * An unchecked exception that carries only a message, so code that throws it needs no throws
 * clause.
 */
package app.util;

public class AppException extends RuntimeException {
	public AppException(String message) {
        super(message);
    }
}
