/*
 * Callbacks that a comment row fires toward whatever hosts the comment list.
 */
package com.zenlemex.chatapp.dynamicvideo.contract;

import androidx.annotation.Nullable;

import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean;

/** What a comment row reports: its writer's avatar, a tap (reply), a long press, "all replies". */
public interface DynamicCommentListener {
    void onAvatarClick(long userId);

    /**
     * Carries the writer's userId and nickname along with the tapped comment.
     */
    void onCommentClick(long commentId, long userId, String nickname);

    /** parentId: the comment the long-pressed reply belongs to, null for a top comment. */
    void onCommentLongClick(long commentId, long userId, String nickname, @Nullable Long parentId);

    /**
     * Receives the whole comment, not just its id.
     */
    void onShowCommentDetail(DynamicCommentBean comment);
}
