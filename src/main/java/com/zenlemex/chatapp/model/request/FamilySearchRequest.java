/*
 * Carries one family id, fid.
 */
package com.zenlemex.chatapp.model.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class FamilySearchRequest extends BaseRequest {
    public String fid;
}
