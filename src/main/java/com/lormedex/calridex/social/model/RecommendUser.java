/*
 * Plain data holder: a recommended user's uid and headPic, both text.
 */
package com.lormedex.calridex.social.model;

/** A recommended user of the say-hi dialog. */
public class RecommendUser {
    public String uid;
    public String headPic;
}
