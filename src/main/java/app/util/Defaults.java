/*
 * Holds one public int constant, DEFAULT_VALUE, set to zero.
 */
package app.util;

public class Defaults {
	public static final int DEFAULT_VALUE = 0;
}
