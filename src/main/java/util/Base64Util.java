package util;

import java.nio.charset.StandardCharsets;

import android.util.Base64;

/**
 * Base64 of text, as used in an HTTP Basic authorization value.
 */
public final class Base64Util {

    private Base64Util() {
    }

    /** The UTF-8 bytes of the text in Base64 on one line; null for null. */
    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
