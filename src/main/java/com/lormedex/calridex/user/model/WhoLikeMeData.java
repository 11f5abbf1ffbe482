/*
 * Flat row data: time is kept as a String, age as an int, isRead as a boolean.
 */
package com.lormedex.calridex.user.model;

/** A user who liked me. */
public class WhoLikeMeData {
    public String uid;
    public String nickname;
    public String headPic;
    public int age;
    public String job;
    public String time;
    public boolean isRead;
}
