package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The member phone number arrives from the server percent-encoded; decode gives back the value
 * the app keeps locally (the AesCrypto form that the profile screen decrypts).
 */
public final class PhoneCodec {

    private PhoneCodec() {
    }

    public static String decode(String phone) throws UnsupportedEncodingException {
        if (phone == null) {
            return null;
        }
        return URLDecoder.decode(phone, "UTF-8");
    }
}
