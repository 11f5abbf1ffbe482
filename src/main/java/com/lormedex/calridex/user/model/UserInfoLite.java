/*
 * coin comes as a String, level as an int.
 */
package com.lormedex.calridex.user.model;

/** Some columns of the user's own info. */
public class UserInfoLite {
    public String coin;
    public int level;
}
