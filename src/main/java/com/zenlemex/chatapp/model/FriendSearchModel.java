/*
 * Holds the found user's id, nickname and picture as strings.
 */
package com.zenlemex.chatapp.model;

/** A user found by id (/mf/user/search). */
public class FriendSearchModel {
    public String uid;
    public String nickname;
    public String headPic;
}
