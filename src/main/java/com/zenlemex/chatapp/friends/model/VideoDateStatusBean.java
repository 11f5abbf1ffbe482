package com.zenlemex.chatapp.friends.model;

/** My video-dating status. */
public class VideoDateStatusBean {
}
