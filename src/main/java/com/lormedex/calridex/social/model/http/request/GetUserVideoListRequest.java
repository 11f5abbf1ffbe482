/*
 * Request body paging one user's videos by page number; entryType is sent alongside as an int.
 */
package com.lormedex.calridex.social.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** A page of the videos of recorderUid. */
public class GetUserVideoListRequest extends BaseRequest {
    public int page;
    public String recorderUid;
    public int entryType;
}
