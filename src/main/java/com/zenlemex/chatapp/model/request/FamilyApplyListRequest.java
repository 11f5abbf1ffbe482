/*
 * Carries only the page number, which is 0 unless set.
 */
package com.zenlemex.chatapp.model.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class FamilyApplyListRequest extends BaseRequest {
    public int page;
}
