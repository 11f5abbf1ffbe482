/*
 * type chooses which column the call returns, and it is 0 unless set.
 */
package com.gj.rong.model;

import lib.net.core.http.request.BaseRequest;

/** One column of my info (/mf/user/getInfoColumn), by type. */
public class InfoColumnRequest extends BaseRequest {
    public int type;
}
