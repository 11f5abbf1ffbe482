/*
 * Request body whose toUids string Gson serializes under the same key.
 */
package chat.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class ForwardRequest extends BaseRequest {

    @SerializedName("toUids")
    public String toUids;
}
