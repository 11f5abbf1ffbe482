package app.net.request;

import com.google.gson.annotations.SerializedName;

import netlib.http.annotation.MimeType;
import netlib.http.annotation.PartName;
import netlib.http.request.BaseRequest;

import java.io.File;

public class AvatarUploadRequest extends BaseRequest {

    @SerializedName("scene")
    public String scene;

    @MimeType("image/*")
    @PartName("headPic")
    public File headPic;

}
