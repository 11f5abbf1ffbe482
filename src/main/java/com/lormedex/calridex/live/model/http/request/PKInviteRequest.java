/*
 * mid and id are the two sides of the invite; time and pkType are plain ints with no checks here.
 */
package com.lormedex.calridex.live.model.http.request;

import lib.net.core.http.request.BaseRequest;

/** A PK invite from mid to room id: time is the match flag, pkType the multiple. */
public class PKInviteRequest extends BaseRequest {
    public String mid;
    public String id;
    public int time;
    public int pkType;
}
