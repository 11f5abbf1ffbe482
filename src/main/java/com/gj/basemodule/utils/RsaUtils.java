/*
 * Turns a Base64 public key and a string into Base64 cipher text in one call. Every failure, from
 * a missing key to bad Base64 or too long a text, surfaces as IllegalStateException.
 */
package com.gj.basemodule.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with the server's public key (Base64 of its X.509 form): the result is the
 * Base64 of RSA/ECB/PKCS1 cipher text, which only the server can read.
 */
public class RsaUtils {

    public static String encrypt(String publicKey, String text) {
        if (TextUtils.isEmpty(publicKey)) {
            throw new IllegalStateException("the server's public key is not known yet");
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding fits at most the key's byte length minus 11, e.g. 245 bytes of
            // UTF-8 for a 2048-bit key, and longer text fails in doFinal. The padding is random,
            // so the same text gives different output each time. A null text is encrypted as the
            // four characters "null".
            return Base64.encodeToString(cipher.doFinal(String.valueOf(text).getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("RSA encryption failed", e);
        }
    }
}
