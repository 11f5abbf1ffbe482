/*
 * Encrypts text with AES in ECB mode with PKCS5 padding and returns Base64 without line breaks.
 * The key is the MD5 digest of a key text, produced by getKey. Both methods wrap any failure in
 * IllegalStateException.
 */
package com.lormedex.calridex.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** AES of short texts: the key is the MD5 of a key text; the result is Base64. */
public final class CipherUtils {
    private CipherUtils() {
    }

    public static byte[] getKey(String keyText) {
        try {
            // MD5 gives 16 bytes, exactly an AES-128 key, so a key text of any length yields a
            // usable key.
            return MessageDigest.getInstance("MD5").digest(keyText.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String text, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
