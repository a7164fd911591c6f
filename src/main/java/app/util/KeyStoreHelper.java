/*
 * Reads one fixed alias from the Android keystore. It returns that alias's private key entry and
 * the public key from the entry's certificate. getPublicKey builds on getPrivateKeyEntry, so a
 * missing entry, or one that is not a private key, gives null rather than an error.
 */
package app.util;

import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import androidx.annotation.Nullable;
import kotlin.jvm.JvmField;

public final class KeyStoreHelper {
    @JvmField
    public static final KeyStoreHelper INSTANCE = new KeyStoreHelper();

    public final KeyStore.PrivateKeyEntry getPrivateKeyEntry() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // A null parameter loads the AndroidKeyStore without an input stream or password.
            keyStore.load(null);
            KeyStore.Entry entry = keyStore.getEntry("com.kakao.sdk.cert.key", null);
            return entry instanceof KeyStore.PrivateKeyEntry ? (KeyStore.PrivateKeyEntry) entry : null;
        } catch (Throwable e) {
            // Any failure, checked or not, is rethrown as is without being wrapped.
            throw sneakyThrow(e);
        }
    }

    @Nullable
    public final PublicKey getPublicKey() {
        Certificate certificate;
        PublicKey publicKey;
        KeyStore.PrivateKeyEntry entry = getPrivateKeyEntry();
        // Null when there is no entry or the entry has no certificate.
        if (entry != null && (certificate = entry.getCertificate()) != null) {
            publicKey = certificate.getPublicKey();
        } else {
            publicKey = null;
        }
        if (publicKey != null) {
            return publicKey;
        }
        return null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
