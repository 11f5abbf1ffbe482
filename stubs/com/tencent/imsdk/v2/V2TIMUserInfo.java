// Stand-in for Tencent IM (com.tencent.imsdk:imsdk; its native core can't run here): who sent a
// message.
package com.tencent.imsdk.v2;

public class V2TIMUserInfo {

    private final String userID;

    V2TIMUserInfo(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    public String getFaceUrl() {
        return null;
    }
}
