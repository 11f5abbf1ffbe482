/*
 * Holds the fields of a moment report. momentId and id are Long, so either can be left null.
 * reason is an int and is 0 unless set.
 */
package com.zenlemex.chatapp.mine.setting.model;

import java.io.File;

import lib.net.core.http.request.BaseRequest;

/** Reports a moment (momentId) or a reply to one (id), with an optional picture or video. */
public class DynamicReportRequest extends BaseRequest {
    public Long momentId;
    public Long id;
    public int reason;
    public String desc;
    public File pic;
    public String fileId;
    public String videoUrl;
    public String code;
    public String imgUrl;
}
