/*
 * Holds a page number and a type as public parameters of a BaseRequest.
 */
package com.zenlemex.chatapp.mine.angel;

import lib.net.core.http.request.BaseRequest;

/** Request parameters. */
public class AngelListRequest extends BaseRequest {
    public int page;
    public int type;
}
