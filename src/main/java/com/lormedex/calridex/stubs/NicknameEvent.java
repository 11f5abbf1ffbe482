/*
 * Immutable event with three text values fixed at construction.
 */
package com.lormedex.calridex.stubs;

/** The remark of a user was changed: the new remark, and the title to show. */
public class NicknameEvent {
    private final String userId;
    private final String nickname;
    private final String title;

    /**
     * The parameters come in the order userId, nickname, title, and all three are Strings.
     */
    public NicknameEvent(String userId, String nickname, String title) {
        this.userId = userId;
        this.nickname = nickname;
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns the same field as getNickname, so both names read one value.
     */
    public String getRemark() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }
}
