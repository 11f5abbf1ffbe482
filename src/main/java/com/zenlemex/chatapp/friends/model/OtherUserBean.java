package com.zenlemex.chatapp.friends.model;

/** Another user's profile as their page shows it (the profile issue brings its fields). */
public class OtherUserBean {
}
