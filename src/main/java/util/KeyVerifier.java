package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Compares an app key with the key expected for it.
 */
public final class KeyVerifier {

    private KeyVerifier() {
    }

    /** True only when both keys are present and equal (compared in constant time). */
    public static boolean matches(String key, String expected) {
        if (key == null || expected == null || key.isEmpty()) {
            return false;
        }
        return MessageDigest.isEqual(key.getBytes(StandardCharsets.UTF_8), expected.getBytes(StandardCharsets.UTF_8));
    }
}
