/*
 * Pairs a user id string with an int flag. show is 0 when not set.
 */
package com.zenlemex.chatapp.mine.setting.model;

import lib.net.core.http.request.BaseRequest;

/** Whether uid's recharge record shows (1) or not (0). */
public class ShowRechargeRecordRequest extends BaseRequest {
    public String uid;
    public int show;
}
