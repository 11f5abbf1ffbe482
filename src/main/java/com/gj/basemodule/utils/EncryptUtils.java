/*
 * Forwards encryption calls unchanged to RsaUtils.encrypt; the private constructor blocks
 * instantiation.
 */
package com.gj.basemodule.utils;

/** RSA encryption with the server's public key, under the name some callers use (RsaUtils). */
public final class EncryptUtils {
    private EncryptUtils() {
    }

    public static String encrypt(String publicKey, String text) {
        return RsaUtils.encrypt(publicKey, text);
    }
}
