package app.util;

/**
 * The word code of a name's first character, as CollatorComparator's strategies rank them: 1 Korean,
 * 2 Japanese kana, 3 Latin, 4 Cyrillic, 5 Thai, 6 Arabic, 7 Chinese, 8 digits, 9 anything else.
 */
final class ScriptClassifier {
    static final Companion Companion = new Companion();

    private ScriptClassifier() {
    }

    static char head(String s) {
        return s.charAt(0);
    }

    static final class Companion {

        int classify(char c) {
            return classifyCodePoint(c);
        }

        int classifyCodePoint(int codePoint) {
            if (Character.isDigit(codePoint)) return 8;
            switch (Character.UnicodeScript.of(codePoint)) {
                case HANGUL: return 1;
                case HIRAGANA:
                case KATAKANA: return 2;
                case LATIN: return 3;
                case CYRILLIC: return 4;
                case THAI: return 5;
                case ARABIC: return 6;
                case HAN: return 7;
                default: return 9;
            }
        }
    }
}
