/*
 * show is a plain int; 0, its value when unset, is neither of the values above.
 */
package com.lormedex.calridex.user.api.request;

import lib.net.core.http.request.BaseRequest;

/** The cost-rank switch: 2 on, 1 off. */
public class CostRankRequest extends BaseRequest {
    public int show;
}
