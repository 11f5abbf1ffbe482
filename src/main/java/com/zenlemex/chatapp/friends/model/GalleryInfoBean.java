package com.zenlemex.chatapp.friends.model;

/** A user's gallery. */
public class GalleryInfoBean {
}
