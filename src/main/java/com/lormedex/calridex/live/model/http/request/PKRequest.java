/*
 * type is an unchecked int; pkId names the PK and rid the room acting on it.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** A PK action: pkId, type (1 accept, 2 refuse), rid. */
public class PKRequest extends BaseRequest {
    public String pkId;
    public int type;
    public String rid;
}
