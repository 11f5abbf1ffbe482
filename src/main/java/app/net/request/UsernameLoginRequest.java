/*
 * Login request body with a username, a password and a boolean remember flag, each under its field
 * name.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class UsernameLoginRequest extends BaseRequest {

    @SerializedName("username")
    public String username;

    @SerializedName("password")
    public String password;

    @SerializedName("remember")
    public boolean remember;

}
