/*
 * Request body with one registration id, sent under the JSON key registerationId.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class PushRegisterRequest extends BaseRequest {

    @SerializedName("registerationId")
    public String registrationId;

}
