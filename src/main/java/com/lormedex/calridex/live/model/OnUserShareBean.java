/*
 * Filled from onUserShare data. Compared with OnUserAttentionBean, type is a string here, and
 * moderatorLevel and fansMedal are added.
 */
package com.lormedex.calridex.live.model;

/** onUserShare: a user shared the room. */
public class OnUserShareBean {
    public String uId;
    public String nickName;
    public String type;
    public int level;
    public Object medals;
    public int moderatorLevel;
    public int guardType;
    public String familyMedal;
    public String fansMedal;
}
