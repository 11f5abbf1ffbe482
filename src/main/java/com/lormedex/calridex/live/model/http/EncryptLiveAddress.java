/*
 * Holds only the cipher text in one public string; nothing in this class decrypts it.
 */
package com.lormedex.calridex.live.model.http;

/** The push address as the server sends it: encrypted (AddressCipher). */
public class EncryptLiveAddress {
    public String encrypted;
}
