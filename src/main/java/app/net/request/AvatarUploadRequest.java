/*
 * Request body for an avatar upload: a scene string plus an image file sent as the multipart part
 * named headPic.
 */
package app.net.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.annotation.MimeType;
import lib.net.core.http.annotation.PartName;
import lib.net.core.http.request.BaseRequest;

import java.io.File;

public class AvatarUploadRequest extends BaseRequest {

    @SerializedName("scene")
    public String scene;

    @MimeType("image/*")
    @PartName("headPic")
    public File headPic;

}
