/*
 * uid names the user; show stays 0, hidden, unless it is set.
 */
package com.lormedex.calridex.user.api.request;

import lib.net.core.http.request.BaseRequest;

/** Whether uid's recharge record shows (1) or not (0). */
public class RechargeShowRequest extends BaseRequest {
    public String uid;
    public int show;
}
