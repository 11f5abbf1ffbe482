/*
 * Holds the single authCode string in a public field, with no setter.
 */
package com.lormedex.calridex.user.api.request;

import lib.net.core.http.request.BaseRequest;

/** The Alipay auth code of a real-name check. */
public class AlipayCertifyRequest extends BaseRequest {
    public String authCode;
}
