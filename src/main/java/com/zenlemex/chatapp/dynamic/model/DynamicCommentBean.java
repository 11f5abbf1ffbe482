/*
 * Holds one comment or reply as the comment lists read it, with preview replies nested in the same
 * type.
 */
package com.zenlemex.chatapp.dynamic.model;

import java.util.List;

/**
 * A comment on a post, or a reply to one (replyToUserId/replyToNickname name the one replied to).
 * A top comment brings the first of its replies and how many there are.
 */
public class DynamicCommentBean {
    public long commentId;
    public long userId;
    public String nickname;
    public String avatar;
    /** 1 male, 2 female. */
    public int gender;
    public int age;
    public String content;
    public String commentTime;
    public long replyToUserId;
    public String replyToNickname;
    /**
     * The nested preview replies; SecondCommentAdapter turns each one into a single
     * "nickname：content" line.
     */
    public List<DynamicCommentBean> secondComments;
    public int secondCommentCount;
}
