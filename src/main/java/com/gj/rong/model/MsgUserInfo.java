/*
 * Room messages fill uid, nickname and headPic; userId and avatar are separate fields.
 */
package com.gj.rong.model;

/** The sender shown with a gift message or effect. */
public class MsgUserInfo {
    public String uid;
    public String userId;
    public String nickname;
    public String headPic;
    public String avatar;
}
