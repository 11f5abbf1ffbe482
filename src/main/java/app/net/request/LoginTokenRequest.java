/*
 * Request body that carries a single loginToken string under that key.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class LoginTokenRequest extends BaseRequest {

    @SerializedName("loginToken")
    public String loginToken;

}
