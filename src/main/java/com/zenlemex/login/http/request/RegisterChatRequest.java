/*
 * Sends "mobile" and "password" as parameters through HttpClient, which leaves out a field that is
 * null.
 */
package com.zenlemex.login.http.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

/** Registers a mobile with a password (RSA-encrypted by the caller). */
public class RegisterChatRequest extends BaseRequest {
    @SerializedName("mobile")
    public String mobile;
    @SerializedName("password")
    public String password;
}
