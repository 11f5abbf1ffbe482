/*
 * Request body for a profile edit: sex and birthday are text, headPic is a local image File, and
 * each can be set alone.
 */
package com.lormedex.calridex.social.model.http.request;

import lib.net.core.http.request.BaseRequest;
import java.io.File;

/** Edits sex, birthday and avatar; null fields are not sent. */
public class SocialEditInfoRequest extends BaseRequest {
    public String sex;
    public String birthday;
    public File headPic;
}
