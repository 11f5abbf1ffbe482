package com.zenlemex.chatapp.model;

/** The last gift a friend received (/mf/index/getLastGift). */
public class FriendGiftModel {
}
