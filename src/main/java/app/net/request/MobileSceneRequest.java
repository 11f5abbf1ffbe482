/*
 * Request body pairing a mobile number with a scene string, both under their field names.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class MobileSceneRequest extends BaseRequest {

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("scene")
    public String scene;
}
