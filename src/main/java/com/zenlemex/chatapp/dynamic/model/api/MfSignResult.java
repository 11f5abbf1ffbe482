/*
 * Server reply carrying two strings, a code and a signature.
 */
package com.zenlemex.chatapp.dynamic.model.api;

/** Server data. */
public class MfSignResult {
    public String code;
    public String signature;
}
