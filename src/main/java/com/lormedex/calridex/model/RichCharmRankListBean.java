/*
 * Plain public-field holder shared by three ranks; sex is kept as text, while age and score are
 * ints that default to 0.
 */
package com.lormedex.calridex.model;

/** A user of a rich, charm or love rank; uid "0" marks an empty slot. */
public class RichCharmRankListBean {
    public String uid;
    public String nickname;
    public String headPic;
    public String sex;
    public int age;
    public int score;
    public String familyFrame;
    public String familyMedal;
}
