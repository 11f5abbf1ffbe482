/*
 * Filled from onUserAttention data. medals is typed Object, so readers must cast or convert it.
 */
package com.lormedex.calridex.live.model;

/** onUserAttention: a user followed the host. */
public class OnUserAttentionBean {
    public String uId;
    public String nickName;
    public int level;
    public int type;
    public Object medals;
    public int guardType;
    public String familyMedal;
    public boolean isNew;
}
