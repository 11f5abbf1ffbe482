/*
 * One public String field carries all the ids together, not a List.
 */
package com.lormedex.calridex.user.api.request;

import lib.net.core.http.request.BaseRequest;

/** Album picture ids, as one JSON array text. */
public class AlbumIdsRequest extends BaseRequest {
    public String picIds;
}
