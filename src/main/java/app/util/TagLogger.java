/*
 * Logging facade whose public methods all have empty bodies, so every call does nothing whatever
 * its arguments.
 */
package app.util;

public final class TagLogger {
    private static final boolean DEBUG = false;
    private static final int MAX_LENGTH = 127;

    private TagLogger() {
    }

    public static void log(String msg) {
    }

    public static void logWithArg(String tag, Object arg) {
    }

    public static void logWithTwoArgs(String tag, Object arg1, Object arg2) {
    }

    public static void logWithThreeArgs(String tag, Object arg1, Object arg2, Object arg3) {
    }

    public static void flush() {
    }

    private static String truncateTag(String tag) {
        // Tags longer than 127 characters are cut to their first 126, e.g. a 130-character tag
        // becomes 126 characters.
        return tag.length() > MAX_LENGTH ? tag.substring(0, 126) : tag;
    }
}
