package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.request.BaseRequest;

/**
 * Carries a room id, type and name, all as strings under their own keys.
 */
public class RoomRequest extends BaseRequest {

    @SerializedName("roomId")
    public String roomId;

    @SerializedName("type")
    public String type;

    @SerializedName("name")
    public String name;

    /** Which rank of a chat room (rich, charm or love). */
    @SerializedName("mark")
    public String mark;

    @SerializedName("enterType")
    public String enterType;

}
