/*
 * Carries the SMS code, vcode, as the parameter of a BaseRequest; callers can set it directly or
 * through setVcode.
 */
package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** Deletes (locks) my account with the code sent by SMS. */
public class DeleteAccountRequest extends BaseRequest {
    public String vcode;

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
