/*
 * Request body carrying a single vcode string under the key vcode.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class VcodeCheckRequest extends BaseRequest {

    @SerializedName("vcode")
    public String vcode;
}
