/*
 * Request body carrying device identifiers imei, udid, mac and deviceId, each under the JSON key
 * matching its field name.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class DeviceInfoRequest extends BaseRequest {

    @SerializedName("imei")
    public String imei;

    @SerializedName("udid")
    public String udid;

    @SerializedName("mac")
    public String mac;

    @SerializedName("deviceId")
    public String deviceId;

}
