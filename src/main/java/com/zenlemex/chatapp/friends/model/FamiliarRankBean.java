package com.zenlemex.chatapp.friends.model;

/** One of the users closest to someone, on their home page (the profile issue brings its fields). */
public class FamiliarRankBean {
}
