/*
 * Identifies the waiting user by uid and names them by nickname, both public strings.
 */
package com.lormedex.calridex.live.model.http;

/** A user waiting for a seat. */
public class WaitingAnchor {
    public String uid;
    public String nickname;
}
