/*
 * Plain profile holder; BlacklistActivity shows nickname and unblocks by uid.
 */
package com.lormedex.calridex.social.model.http;

/** A user's public profile. */
public class Person {
    public String uid;
    public String nickname;
    public String headPic;
    public String signature;
}
