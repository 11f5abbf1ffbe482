/*
 * Request body: type picks the tag kind, and pager and pagerSize select the page.
 */
package com.lormedex.calridex.social.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** A page of tags: type 1 interest, 0 character. */
public class GetUserTagsRequest extends BaseRequest {
    public int type;
    public int pager;
    public int pagerSize;
}
