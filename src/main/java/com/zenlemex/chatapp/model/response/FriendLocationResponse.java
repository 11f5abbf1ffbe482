package com.zenlemex.chatapp.model.response;

/** My position as the people page shows it. */
public class FriendLocationResponse {
}
