package com.zenlemex.chatapp.mine.edituser.http.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class SocialSaveUserInfoRequest extends BaseRequest {
    public String bio;
    public String idealType;
    public String interestTags;
    public String personalityTags;
}
