/*
 * Plain member data. Getters expose nickname, avatar and anonymous for code that reads through
 * accessors; uid and role are read as fields.
 */
package com.gj.rong.room.model;

/** A member of a room who can be picked (e.g. to receive a gift); role 6 is a visitor. */
public class RoomMember {
    public String uid;
    public String nickname;
    public String avatar;
    public boolean anonymous;
    public int role;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isAnonymous() {
        return anonymous;
    }
}
