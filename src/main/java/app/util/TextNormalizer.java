package app.util;

/** The characters that CollatorComparator strips from both ends of a name before comparing. */
final class TextNormalizer {
    static final char[] trimChars = {' ', '\t', '\n', '\r', '\u00A0', '\u3000'};

    private TextNormalizer() {
    }
}
