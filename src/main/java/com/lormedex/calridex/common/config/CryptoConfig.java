/*
 * Holds a constant only; CipherUtils.getKey is what turns such a text into an AES key.
 */
package com.lormedex.calridex.common.config;

/** The key text the coin payment's parameters are encrypted with. */
public final class CryptoConfig {
    public static final String KEY = "jiaoyou.coinpay";

    private CryptoConfig() {
    }
}
