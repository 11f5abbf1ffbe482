/*
 * Request body: bio and idealType are free text, while interestTags and personalityTags each carry
 * several ids in one text.
 */
package com.lormedex.calridex.social.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Saves the bio and tag ids (comma separated); null fields are not sent. */
public class SocialSaveUserInfoRequest extends BaseRequest {
    public String bio;
    public String interestTags;
    public String personalityTags;
    public String idealType;
}
