/*
 * Plain public-field holder; sex and age are plain ints, and both booleans default to false until
 * filled in.
 */
package com.lormedex.calridex.model;

/** A row of the gift-total rank; giftHide rows can't be opened. */
public class RankUserBean {
    public String userId;
    public String nickname;
    public String headPic;
    public String signature;
    public int sex;
    public int age;
    public boolean isRealPerson;
    public boolean giftHide;
}
