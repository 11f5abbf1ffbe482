/*
 * Request body with one vcode string, the same shape as VcodeCheckRequest.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class VcodeVerifyRequest extends BaseRequest {

    @SerializedName("vcode")
    public String vcode;
}
