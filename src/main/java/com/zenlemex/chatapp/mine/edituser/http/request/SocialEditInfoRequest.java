package com.zenlemex.chatapp.mine.edituser.http.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class SocialEditInfoRequest extends BaseRequest {
    public String birthday;
    public java.io.File headPic;
    public String sex;
}
