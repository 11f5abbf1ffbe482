/*
 * Request body pairing a mobile number with a vcode string under the keys mobile and vcode.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class MobileVcodeRequest extends BaseRequest {

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("vcode")
    public String vcode;

}
