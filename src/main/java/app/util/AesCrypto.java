/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64 text. Both directions build the key from the static key string and the IV from the static
 * iv string, so a value round-trips only while both fields stay the same between the calls. Two
 * helpers convert between byte arrays and lowercase hex.
 */
package app.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * AES 加解密
 *
 */
public class AesCrypto {
    public static String key = "AES_KEY_PLACEHOLDER";
    //算法名称
    final public static String KEY_ALGORITHM = "AES";
    //加解密算法/模式/填充方式
    final public static String algorithmStr = "AES/CBC/PKCS5Padding";
    //偏移量
    public static String iv = "0987654321654321";


    public static String decrypt(String str) throws Exception {
        Key key = buildKey();
        Cipher cipher = Cipher.getInstance(AesCrypto.algorithmStr);
        // The IV string must encode to exactly 16 bytes, the AES block size, or init throws.
        IvParameterSpec iv = new IvParameterSpec(AesCrypto.iv.getBytes("UTF-8"));
        cipher.init(Cipher.DECRYPT_MODE, key, iv);
        byte[] decoded = Base64.decodeBase64(str.getBytes("UTF-8"));
        // Throws if the decoded data is not a whole number of blocks or its padding does not check
        // out, as happens when the key or IV differs from the one used to encrypt.
        byte[] encrypted = cipher.doFinal(decoded);
        String originalString = new String(encrypted, "UTF-8");
        return originalString;
    }


    public static String encrypt(String str) throws Exception {
        Key key = buildKey();
        Cipher cipher = Cipher.getInstance(algorithmStr);
        IvParameterSpec iv = new IvParameterSpec(AesCrypto.iv.getBytes("UTF-8"));
        cipher.init(Cipher.ENCRYPT_MODE, key, iv);
        byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8"));
        return new String(Base64.encodeBase64(encrypted));
    }

    /**
     * 密钥生成
     */
    public static Key buildKey() throws Exception {

        byte[] skey = new byte[16];
        byte[] temp = key.getBytes("UTF-8");
        // Copies at most 16 bytes: a longer key keeps only its first 16 bytes, and a shorter one
        // is followed by zero bytes.
        int length = temp.length < skey.length ? temp.length : skey.length;
        System.arraycopy(temp, 0, skey, 0, length);
        return new SecretKeySpec(skey, KEY_ALGORITHM);
    }

    /**
     * 二进制 数组转十六进制 字符串
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuffer md5str = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Prefixing 0 and keeping the last two chars pads one-digit values, e.g. 0x0A gives
            // "0a" and 0xFF gives "ff".
            String tmp = "0" + Integer.toHexString(0xFF & bytes[i]);
            md5str.append(tmp.substring(tmp.length() - 2));
        }
        return md5str.toString();
    }


    /**
     * 十六进制  字符串转 二进制 数组
     */
    public static byte[] hexToBytes(String hexString) {
        if (hexString == null || hexString.length() == 0) {
            return null;
        }

        // An odd-length string drops its last character; "ff" parses to 255, which byteValue turns
        // into -1.
        int len = (hexString.length() / 2);
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        }
        return result;
    }
}
