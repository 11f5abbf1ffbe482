/*
 * Carries two ints, rid and type, both 0 unless set.
 */
package com.zenlemex.chatapp.model.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class ShareLinkToFamilyRequest extends BaseRequest {
    public int rid;
    public int type;
}
