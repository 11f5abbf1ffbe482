/*
 * A plain field holder with no logic. Callers read status, sex and video by the rules noted on
 * each field.
 */
package com.zenlemex.chatapp.friends.model;

/** A user in the friends lists (/mf/business/list). */
public class FriendsUserBean {
    public String uid;
    public String nickname;
    public String remark;
    public String headPic;
    public String signature;
    public String baseInfoLabel;
    /** 1 male, 2 female. */
    public int sex;
    public int age;
    public int height;
    /** Non-zero while online. */
    public int status;
    /** The intro video's url, if any. */
    public String video;
}
