package com.zenlemex.chatapp.model.response;

/** My position as the server knows it (/mf/user/myLocation). */
public class FriendLocationResponse {
    public int pid;
    public int cid;
    public String province;
    public String city;
}
