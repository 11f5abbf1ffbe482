/*
 * Request with one field that Gson writes under the key ids, for example "12,34" for two users.
 */
package chat.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

/** Asks for the IM user infos of the ids, separated by commas. */
public class ImMessageRequest extends BaseRequest {

    @SerializedName("ids")
    public String ids;
}
