package com.zenlemex.chatapp.friends.model;

/** Another user's profile (/user/getUserInfo); its fields come with the profile page that reads them. */
public class OtherUserBean {
}
