package com.zenlemex.chatapp.friends.model;

/** A video-dating entry. */
public class VideoDateBean {
}
