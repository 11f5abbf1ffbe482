/*
 * Request body with two strings, tdDeviceInfo and verify, serialized under those same keys.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class DeviceVerifyRequest extends BaseRequest {

    @SerializedName("tdDeviceInfo")
    public String tdDeviceInfo;

    @SerializedName("verify")
    public String verify;


}
