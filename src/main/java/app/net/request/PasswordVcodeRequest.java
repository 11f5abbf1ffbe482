/*
 * Request body pairing a vcode with a password, each serialized under its own field name.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class PasswordVcodeRequest extends BaseRequest {

    @SerializedName("vcode")
    public String vcode;

    @SerializedName("password")
    public String password;
}
