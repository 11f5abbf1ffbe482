/*
 * A single public field with no setter; uid is assigned directly.
 */
package com.lormedex.calridex.user.api.request;

import lib.net.core.http.request.BaseRequest;

/** The album of uid. */
public class AlbumListRequest extends BaseRequest {
    public String uid;
}
