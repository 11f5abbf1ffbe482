/*
 * Sends the target uid and the new remark text as two strings.
 */
package com.gj.rong.model;

import lib.net.core.http.request.BaseRequest;

/** Sets the remark shown for a user (/mf/user/addRemark). */
public class RemarkRequest extends BaseRequest {
    public String uid;
    public String remark;
}
