package com.lormedex.calridex.stubs;

/** EventBus event: I followed (true) or unfollowed (false) the user userId. */
public class FollowStateEvent {
    private final boolean followed;
    private final String userId;

    public FollowStateEvent(boolean followed, String userId) {
        this.followed = followed;
        this.userId = userId;
    }

    public boolean isFollowed() {
        return followed;
    }

    public String getUserId() {
        return userId;
    }
}
