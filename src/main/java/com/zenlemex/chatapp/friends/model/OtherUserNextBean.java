/*
 * Two fields: the next user's uid and a page number.
 */
package com.zenlemex.chatapp.friends.model;

/** The next user to show after a profile (/mf/business/nextPageUser). */
public class OtherUserNextBean {
    public String uid;
    public int page;
}
