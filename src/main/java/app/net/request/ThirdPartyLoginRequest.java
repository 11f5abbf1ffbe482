/*
 * Request body for logging in through an outside account: access and refresh tokens, openId, an
 * expiry string and a scene. The unionId field is sent under the lowercase key unionid.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class ThirdPartyLoginRequest extends BaseRequest {

    @SerializedName("accessToken")
    public String accessToken;

    @SerializedName("openId")
    public String openId;

    @SerializedName("unionid")
    public String unionId;

    @SerializedName("expiredIn")
    public String expiredIn;

    @SerializedName("refreshToken")
    public String refreshToken;

    @SerializedName("scene")
    public String scene;
}
