/*
 * Plain data holder for one user shown by NearbyUsersActivity; every field, even age and distance,
 * is text.
 */
package com.lormedex.calridex.social.model;

/** A user near me: isPlaying "1" while the user is live. */
public class NearbyUser {
    public String uid;
    public String nickname;
    public String headPic;
    public String sex;
    public String age;
    public String distance;
    public String signature;
    public String isPlaying;
}
