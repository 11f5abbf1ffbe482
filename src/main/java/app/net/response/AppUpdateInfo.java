/*
 * Response model for update data. The JSON key new maps to isNew because new is a reserved word in
 * Java.
 */
package app.net.response;

import com.google.gson.annotations.SerializedName;

public class AppUpdateInfo {

    @SerializedName("version")
    public String version;

    @SerializedName("type")
    public String type;

    @SerializedName("url")
    public String url;

    @SerializedName("new")
    public String isNew;

    @SerializedName("code")
    public Integer code;
}
