package com.zenlemex.chatapp.friends.model;

/** A user's guardian angel on their home page (the profile issue brings its fields). */
public class Angel {
}
