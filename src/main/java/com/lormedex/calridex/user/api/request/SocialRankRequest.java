/*
 * page and pageSize page through the rank of room rid; every int field starts at 0.
 */
package com.lormedex.calridex.user.api.request;

import lib.net.core.http.request.BaseRequest;

/** A page of a social room's rank: type of rank, rankType the day/week choice. */
public class SocialRankRequest extends BaseRequest {
    public String rid;
    public int type;
    public int page;
    public int pageSize;
    public String rankType;
}
