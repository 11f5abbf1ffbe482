package com.gj.rong.bean;

/**
 * A tapped card in a chat: action names what to open (e.g. "user", "url", "moment_detail",
 * "familyInvite"), the other fields carry what that page needs.
 */
public class UserCardMessage {
    public String action;
    public String targetId;
    public String userName;
    public String avatar;
    public String data;
    public String imageUrl;
    public String familyId;
    public long momentId;
    public long commentId;

    public UserCardMessage(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "UserCardMessage{action=" + action + ", targetId=" + targetId + ", userName=" + userName
                + ", data=" + data + ", familyId=" + familyId + ", momentId=" + momentId + ", commentId=" + commentId + '}';
    }
}
