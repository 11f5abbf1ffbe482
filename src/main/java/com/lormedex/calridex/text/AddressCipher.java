/*
 * Static text helpers: comma-joining id lists for requests, Base64-decoding the server's
 * addresses, and an emptiness check. The private constructor keeps the class from being
 * instantiated.
 */
package com.lormedex.calridex.text;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Text forms of ids the server takes, and the encrypted addresses it sends. */
public final class AddressCipher {
    private AddressCipher() {
    }

    /** The ids as one comma-separated text, e.g. [1, 2] gives "1,2"; null stays null. */
    public static String encodeList(List<String> ids) {
        // An empty list gives an empty text, not null.
        return ids == null ? null : TextUtils.join(",", ids);
    }

    /** The same comma-separated text, as the room lookups send it. */
    public static String listToString(List<String> ids) {
        return encodeList(ids);
    }

    /** An address the server sent encrypted (Base64 of its UTF-8 text); null stays null. */
    public static String decrypt(String encrypted) {
        // Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException
        // instead of returning null.
        return encrypted == null ? null : new String(Base64.decode(encrypted, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /**
     * True for null or zero-length text, as TextUtils.isEmpty defines it.
     */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
