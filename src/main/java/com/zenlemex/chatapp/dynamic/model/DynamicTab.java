/*
 * Carries the post's new like total and my own like flag after a toggle.
 */
package com.zenlemex.chatapp.dynamic.model;

/** The like state of a post after a like or unlike (/mf/moment/like). */
public class DynamicTab {
    public int likeNum;
    /** 1 when I like it. */
    public int isLike;
}
