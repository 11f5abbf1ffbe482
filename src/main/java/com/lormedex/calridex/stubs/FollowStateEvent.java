/*
 * Immutable EventBus payload carrying the new follow state and the affected user's id, both fixed
 * at construction.
 */
package com.lormedex.calridex.stubs;

/** Posted when the user follows (true) or unfollows (false) another user. */
public class FollowStateEvent {
    private final boolean followed;
    private final String userId;

    /**
     * followed comes first, then userId, which is stored without a null check.
     */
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
