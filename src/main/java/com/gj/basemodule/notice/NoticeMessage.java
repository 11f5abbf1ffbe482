package com.gj.basemodule.notice;

/** An in-app notice: who wrote (targetId, name, avatar) and what. */
public class NoticeMessage {
    public String targetId;
    public String title;
    public String content;
    public String avatar;

    public NoticeMessage(String targetId, String title, String content, String avatar) {
        this.targetId = targetId;
        this.title = title;
        this.content = content;
        this.avatar = avatar;
    }
}
