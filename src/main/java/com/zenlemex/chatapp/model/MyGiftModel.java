/*
 * One gift row: name and icon strings, with num, which is 0 unless set.
 */
package com.zenlemex.chatapp.model;

/** A gift a user received, and how many. */
public class MyGiftModel {
    public String name;
    public String icon;
    public int num;
}
