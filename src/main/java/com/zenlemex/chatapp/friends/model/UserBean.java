package com.zenlemex.chatapp.friends.model;

/** A user of a followers or following list: whether I follow the user, and whether we follow each other. */
public class UserBean {
    public String uid;
    public String nickname;
    public String headPic;
    public String signature;
    public boolean isAttention;
    public boolean mutualAtt;
}
