/*
 * Plain fields; MaleFriendsFragment shows nickname in its dialog and opens the profile by uid.
 */
package com.zenlemex.chatapp.friends.model;

/** A user recommended on the home page (/mf/business/heartRecommend or greetRecommend). */
public class RecommendUserBean {
    public String uid;
    public String nickname;
    public String headPic;
    public int age;
    public int sex;
}
