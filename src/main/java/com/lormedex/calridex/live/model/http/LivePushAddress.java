/*
 * A single public field, with no constructor or setter, holds the plain address.
 */
package com.lormedex.calridex.live.model.http;

/** The decrypted push address. */
public class LivePushAddress {
    public String pushAddr;
}
