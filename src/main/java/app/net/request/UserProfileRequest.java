/*
 * Profile update request body with text fields for nickname, description, birthday, invite code
 * and scene, a nullable Integer sex, and an optional image file sent as the multipart part
 * headPic. inviteCode travels under the key invite_code.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.annotation.MimeType;
import lib.net.core.http.annotation.PartName;
import lib.net.core.http.request.BaseRequest;

import java.io.File;

public class UserProfileRequest extends BaseRequest {

    @SerializedName("nickname")
    public String nickname;

    @SerializedName("desc")
    public String desc;

    @SerializedName("birthday")
    public String birthday;

    @SerializedName("sex")
    public Integer sex;

    @SerializedName("invite_code")
    public String inviteCode;

    @SerializedName("scene")
    public String scene;

    @SerializedName("updateForBirthday")
    public String updateForBirthday;// 是否为仅修改生日

    @MimeType("image/*")
    @PartName("headPic")
    public File headPic;

}
