/*
 * Holds the fields of a user report. type and id are strings, and reason is an int that is 0
 * unless set. Evidence can go in pic as a File or in the string fields beside it.
 */
package com.zenlemex.chatapp.mine.setting.model;

import java.io.File;

import lib.net.core.http.request.BaseRequest;

/** Reports a user (/App/userReport), with an optional picture or video as evidence. */
public class ReportRequest extends BaseRequest {
    public String type;
    public String id;
    public int reason;
    public String desc;
    public File pic;
    public String fileId;
    public String videoUrl;
    public String code;
    public String imgUrl;
}
