package com.zenlemex.chatapp.model.response;

/** My position as the server knows it (/mf/user/myLocation). */
public class FriendLocationResponse {
}
