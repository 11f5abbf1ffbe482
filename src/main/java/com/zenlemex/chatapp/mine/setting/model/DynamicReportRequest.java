package com.zenlemex.chatapp.mine.setting.model;

import lib.net.core.http.request.BaseRequest;
import java.io.File;

/** A report of a moment. */
public class DynamicReportRequest extends BaseRequest {
    public long id;
    public long momentId;
    public int reason;
    public String desc;
    public String code;
    public String fileId;
    public String imgUrl;
    public String videoUrl;
    public File pic;
}
