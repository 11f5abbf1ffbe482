/*
 * The screenshot is a local File; reportType and reportId are Strings, and reason is an int code.
 */
package com.lormedex.calridex.user.api.request;

import lib.net.core.http.request.BaseRequest;
import java.io.File;

/** A report of content, with a reason code and a screenshot. */
public class ReportRequest2 extends BaseRequest {
    public String reportType;
    public String reportId;
    public int reason;
    public File pic;
}
