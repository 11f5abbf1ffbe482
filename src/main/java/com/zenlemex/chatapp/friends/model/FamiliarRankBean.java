package com.zenlemex.chatapp.friends.model;

/** A user of an intimacy list. */
public class FamiliarRankBean {
}
