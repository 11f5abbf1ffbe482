/*
 * Encodes a via text as UTF-8 bytes, then as Base64 without line breaks, and turns null into an
 * empty string; for example, "ab" becomes "YWI=".
 */
package com.lormedex.calridex.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes where a room was entered from (via) as the view report sends it: Base64 of its text. */
public final class ViaEncoder {
    private ViaEncoder() {
    }

    public static String encode(String via) {
        return via == null ? "" : Base64.encodeToString(via.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
