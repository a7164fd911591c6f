package app.util;

/**
 * Matches two strings.
 */
public interface StringMatcher {
    /**
     * Argument order matters: the first is the text, the second the pattern.
     */
    public boolean matches(String text, String pattern);
}
