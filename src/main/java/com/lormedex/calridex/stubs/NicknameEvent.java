package com.lormedex.calridex.stubs;

/** RxBus event: a user's nickname or my remark for that user changed; title is what a chat shows. */
public class NicknameEvent {
    private final String userId;
    private final String nickname;
    private final String remark;
    private final String title;

    public NicknameEvent(String userId, String nickname, String remark, String title) {
        this.userId = userId;
        this.nickname = nickname;
        this.remark = remark;
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemark() {
        return remark;
    }

    public String getTitle() {
        return title;
    }
}
