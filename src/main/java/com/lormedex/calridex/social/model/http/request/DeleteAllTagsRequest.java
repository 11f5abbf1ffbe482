/*
 * Request body naming the tag kind to clear as text, whereas GetUserTagsRequest takes a number.
 */
package com.lormedex.calridex.social.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Deletes all tags of one kind: "interest" or "character". */
public class DeleteAllTagsRequest extends BaseRequest {
    public String tagType;
}
