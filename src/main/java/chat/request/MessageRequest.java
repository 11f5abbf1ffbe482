/*
 * Request body for sending a chat message: the string and int fields are serialized under their
 * SerializedName keys, while the two File fields go out as named parts with fixed MIME types.
 */
package chat.request;

import com.google.gson.annotations.SerializedName;

import lib.net.core.http.annotation.MimeType;
import lib.net.core.http.annotation.PartName;
import lib.net.core.http.request.BaseRequest;

import java.io.File;

public class MessageRequest extends BaseRequest {

    @SerializedName("txtId")
    public String txtId;
    @SerializedName("imageId")
    public String imageId;
    @SerializedName("audioId")
    public String audioId;
    @SerializedName("toUid")
    public String toUid;
    /**
     * An int rather than a boolean, so Gson writes it as a number.
     */
    @SerializedName("isQuickReply")
    public int isQuickReply;
    @SerializedName("gif")
    public String gif;
    @SerializedName("md5")
    public String md5;
    @PartName("pic")
    @MimeType("image/*")
    public File picFile;
    @PartName("audio")
    @MimeType("audio/wav")
    public File audioFile;
    @SerializedName("message")
    public String message;
    @SerializedName("type")
    public String type;
}
