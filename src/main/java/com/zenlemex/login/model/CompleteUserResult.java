/*
 * Holds no logic; when read with Gson, each field is filled from the key of the same name.
 */
package com.zenlemex.login.model;

/** The profile as the server keeps it after the user completed it. */
public class CompleteUserResult {
    public String nickname;
    public String headPic;
    public int sex;
    public String birthday;
}
