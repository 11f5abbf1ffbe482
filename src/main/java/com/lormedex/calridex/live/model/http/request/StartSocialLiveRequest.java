/*
 * Six public fields carry what the host sets when going live: title and notice texts, two int
 * types, one tag id and the welcome words. None of them is checked here.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** Starts a social live (rid in the url): announcement is the title, audioType 1 for a fun voice room. */
public class StartSocialLiveRequest extends BaseRequest {
    public String announcement;
    public String roomNotice;
    public int socialType;
    public int audioType;
    public String tagId;
    public String welcomeWords;
}
