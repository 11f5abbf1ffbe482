package com.calridex.audiochat.onevone.models;

/** A user as the call screens show them. */
public class Person {
    public String nickname;
    public String headPic;
    public String birthday;
    public boolean isFemale;
}
