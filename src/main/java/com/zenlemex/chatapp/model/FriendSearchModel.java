package com.zenlemex.chatapp.model;

/** A user found by id. */
public class FriendSearchModel {
}
