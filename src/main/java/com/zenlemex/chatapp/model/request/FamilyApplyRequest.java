/*
 * Carries the family id, the applicant's reason text and an int type.
 */
package com.zenlemex.chatapp.model.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class FamilyApplyRequest extends BaseRequest {
    public String fid;
    public String reason;
    public int type;
}
