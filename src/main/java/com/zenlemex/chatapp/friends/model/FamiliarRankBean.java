package com.zenlemex.chatapp.friends.model;

/** A user of an intimacy list. */
public class FamiliarRankBean {
    public String uid;
    public String nickname;
    public String headPic;
    public String score;
}
