/*
 * Public fields with matching getters. minIntimacy and myIntimacy are kept as text, not numbers,
 * so comparing them needs parsing by the caller.
 */
package com.zenlemex.chatapp.friends.model;

/**
 * A user's guardian angel on their home page: the angel (uid "0" when the place is free), the
 * intimacy level and its name, the intimacy needed for the place and mine with the user.
 */
public class Angel {
    public String uid;
    public String nickname;
    public String headPic;
    public int intimacyLevel;
    public String levelName;
    public String minIntimacy;
    public String myIntimacy;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public int getIntimacyLevel() {
        return intimacyLevel;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getMinIntimacy() {
        return minIntimacy;
    }

    public String getMyIntimacy() {
        return myIntimacy;
    }

    /** No angel data came (no uid at all). */
    public boolean isNull() {
        // Only a null uid counts: the free place's uid "0" is not null, so isNull is false for it.
        return uid == null;
    }
}
