/*
 * onlyRank is an int, not a boolean. It and page default to 0, and type defaults to null.
 */
package com.zenlemex.chatapp.model.request;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class FamilySquareRequest extends BaseRequest {
    public int onlyRank;
    public int page;
    public String type;
}
