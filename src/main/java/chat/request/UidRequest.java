/*
 * Request body carrying one target uid, serialized under toUid.
 */
package chat.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

public class UidRequest extends BaseRequest {

    @SerializedName("toUid")
    public String toUid;
}
