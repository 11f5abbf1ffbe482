/*
 * Filled from onUnBan data. It mirrors OnBanBean but has no expires field.
 */
package com.lormedex.calridex.live.model;

/** onUnBan: the operator lifted unBanUid's ban. */
public class OnUnBanBean {
    public String operatorUid;
    public String operatorNickName;
    public String unBanUid;
    public String unBanNickName;
}
