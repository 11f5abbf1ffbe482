/*
 * Asks for one page of a family by fid. onlyMember and page default to false and 0.
 */
package com.zenlemex.chatapp.model.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class FamilyDetailRequest extends BaseRequest {
    public String fid;
    public boolean onlyMember;
    public int page;
}
