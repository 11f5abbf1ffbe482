/*
 * Plain fields with two flags, isAttention and mutualAtt, read by the list as set.
 */
package com.zenlemex.chatapp.friends.model;

/** A row of the follow lists (/mf/user/getRelation). */
public class UserBean {
    public String uid;
    public String nickname;
    public String signature;
    public String headPic;
    public boolean isAttention;
    public boolean mutualAtt;
}
