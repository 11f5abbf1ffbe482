package com.zenlemex.chatapp.friends.model;

/** The users a profile leads on to. */
public class OtherUserNextBean {
}
