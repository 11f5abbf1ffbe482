/*
 * Message-center entry read from JSON. It holds five private strings (mid, content, title,
 * headPic, rid), each with a plain getter and setter and no other logic. The JSON binding fills
 * the fields by their annotated keys, while other code reads them only through the accessors.
 */
package app.net.response;

import com.google.gson.annotations.SerializedName;

/**
 * 消息中心消息数据模型
 */
public class MessageInfo {


    @SerializedName("mid")
    private String mid;

    @SerializedName("content")
    private String content;


    @SerializedName("title")
    private String title;

    @SerializedName("headPic")
    private String headPic;

    @SerializedName("rid")
    private String rid;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }
}
