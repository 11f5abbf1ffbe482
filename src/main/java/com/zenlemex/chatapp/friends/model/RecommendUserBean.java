package com.zenlemex.chatapp.friends.model;

/** A recommended user of the people page. */
public class RecommendUserBean {
}
