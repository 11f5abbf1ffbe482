/*
 * Turns text or bytes into an MD5 hex string, used as a stable key.
 */
package tv.zenlemex.core.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as 32 lower-case hex digits. */
public class HashUtils {

    public static String md5(String text) {
        try {
            // String.valueOf turns null into "null", so md5(null) equals md5("null").
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros, so the result is always 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A stable key for a text, such as a cache file name for a url. */
    public static String hash(String text) {
        return md5(text);
    }

    /** A stable key for bytes (such as a url's), the same as hash of their UTF-8 text. */
    public static String hash(byte[] bytes) {
        // The bytes are decoded as UTF-8 first; malformed sequences are replaced by U+FFFD before
        // hashing.
        return md5(new String(bytes, StandardCharsets.UTF_8));
    }
}
