/*
 * Flat profile record read straight from JSON. Int flags such as blackState and greetState default
 * to 0 when absent, while the audio and video state, price and income stay unparsed strings.
 */
package com.gj.rong.model;

/** The peer's profile in the chat info. */
public class UserProfileInfo {
    public String uid;
    public String nickname;
    public String displayName;
    public String avatar;
    public String sex;
    public int level;
    public int noble;
    public int blackState;
    public int reportState;
    public int status;
    public int accountStatus;
    public int greetState;
    public boolean showProfileCard;
    public String appVersion;
    public String audioState;
    public String audioPrice;
    public String audioIncome;
    public String videoState;
    public String videoPrice;
    public String videoIncome;
}
