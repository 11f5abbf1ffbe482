/*
 * Request body with one int flag; its Java default, 0, means not applying.
 */
package com.lormedex.calridex.social.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Applies (1) or not (0) for authentication. */
public class SocialAuthorRequest extends BaseRequest {
    public int auth;
}
