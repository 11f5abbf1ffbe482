/*
 * Only a uid, in a public field without a setter.
 */
package com.lormedex.calridex.user.api.request;

import lib.net.core.http.request.BaseRequest;

/** A request about one user. */
public class UserIdRequest extends BaseRequest {
    public String uid;
}
