package com.zenlemex.chatapp.model;

/** The gifts a user received. */
public class FriendGiftModel {
}
