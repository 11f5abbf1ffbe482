package com.zenlemex.chatapp.mine.setting.model;

import lib.net.core.http.request.BaseRequest;
import java.io.File;

/** A report of a user or content, with a reason, a description and a screenshot. */
public class ReportRequest extends BaseRequest {
    public String type;
    public String id;
    public int reason;
    public String desc;
    public String code;
    public String fileId;
    public String imgUrl;
    public String videoUrl;
    public File pic;
}
