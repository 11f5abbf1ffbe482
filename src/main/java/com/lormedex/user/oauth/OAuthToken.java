/*
 * An immutable holder: all six values are set once in the constructor and only read afterwards.
 * Every field is a String, expiresIn included, and any of them may be null; the QQ path leaves uid
 * and refreshToken null.
 */
package com.lormedex.user.oauth;

/** What a third-party sign-in (QQ, WeChat, Weibo) hands back: its token and the account's ids. */
public class OAuthToken {
    private final String accessToken;
    private final String openId;
    private final String unionId;
    private final String uid;
    private final String refreshToken;
    private final String expiresIn;

    /**
     * Six Strings in a row, so swapped arguments still compile; the order must match the fields.
     */
    public OAuthToken(String accessToken, String openId, String unionId, String uid, String refreshToken, String expiresIn) {
        this.accessToken = accessToken;
        this.openId = openId;
        this.unionId = unionId;
        this.uid = uid;
        this.refreshToken = refreshToken;
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getUid() {
        return uid;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }
}
