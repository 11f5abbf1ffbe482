/*
 * Holds one public field, mobile, as the parameter of a BaseRequest.
 */
package com.zenlemex.chatapp.http.request;

import lib.net.core.http.request.BaseRequest;

/** Sends the account-deletion code to my mobile (RSA-encrypted). */
public class SendLockSmsRequest extends BaseRequest {
    public String mobile;
}
