/*
 * A public-field user card. isFemale is true only for sex 2, so 1, 0 or any other value counts as
 * not female.
 */
package com.calridex.audiochat.onevone.models;

/** A user as the call screens show them (the server's user info fields). */
public class Person {
    public String uid;
    public String nickname;
    public String headPic;
    /** year-month-day, e.g. "1998-05-20". */
    public String birthday;
    /** 1 male, 2 female. */
    public int sex;

    public boolean isFemale() {
        return sex == 2;
    }
}
