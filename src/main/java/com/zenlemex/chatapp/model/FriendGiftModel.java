package com.zenlemex.chatapp.model;

/** The last gift a friend received (/mf/index/getLastGift). */
public class FriendGiftModel {
    public String uid;
    public String nickname;
    public String giftName;
    public String giftImg;
}
