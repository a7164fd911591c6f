/*
 * Holder class; its private constructor stops anything from creating instances.
 */
package app.util;

public final class ImageUtils {

	private ImageUtils() {
	}

}
