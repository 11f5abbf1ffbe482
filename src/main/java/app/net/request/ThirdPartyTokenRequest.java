/*
 * Request body with an access token, its expiry as a string and a uid, each under its field name.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class ThirdPartyTokenRequest extends BaseRequest {

    @SerializedName("accessToken")
    public String accessToken;

    @SerializedName("expiredIn")
    public String expiredIn;

    @SerializedName("uid")
    public String uid;

}
