/*
 * One request body serves both block and unblock; only the target uid is set.
 */
package com.gj.rong.model;

import lib.net.core.http.request.BaseRequest;

/** Blocks or unblocks a user (/user/addBlack, /user/remBlack). */
public class BlackRequest extends BaseRequest {
    public String uid;
}
