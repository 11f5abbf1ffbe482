/*
 * Registration request body with nickname, password and referrer strings and a numeric sex, each
 * under its field name.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class RegisterRequest extends BaseRequest {

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("sex")
    public int sex;

    @SerializedName("password")
    public String password;

    @SerializedName("referrer")
    public String referrer;

}
