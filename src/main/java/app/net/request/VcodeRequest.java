/*
 * Request body whose only field is a vcode string.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class VcodeRequest extends BaseRequest {

    @SerializedName("vcode")
    public String vcode;

}
