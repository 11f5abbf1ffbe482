/*
 * Request body carrying only the new password, under the key newPassword.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class NewPasswordRequest extends BaseRequest {

    @SerializedName("newPassword")
    public String newPassword;

}
