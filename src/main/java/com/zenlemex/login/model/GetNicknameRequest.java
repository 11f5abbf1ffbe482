/*
 * As an int, sex is always sent, as "0" when never set.
 */
package com.zenlemex.login.model;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

/** Asks for nickname suggestions for a sex (1 male, 2 female). */
public class GetNicknameRequest extends BaseRequest {
    @SerializedName("sex")
    public int sex;
}
