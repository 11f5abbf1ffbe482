/*
 * Both fields are plain Strings, so the encryption happens before they are set.
 */
package com.lormedex.calridex.user.api.request;

import lib.net.core.http.request.BaseRequest;

/** AES-encrypted parameters and their RSA-wrapped key. */
public class PsLoginRequest extends BaseRequest {
    public String params;
    public String key;
}
