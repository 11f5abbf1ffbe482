/*
 * Filled from onBan data through RoomMessageTypes. expires is kept as a string, not as a time
 * value.
 */
package com.lormedex.calridex.live.model;

/** onBan: the operator banned banUid from speaking until expires. */
public class OnBanBean {
    public String operatorUid;
    public String operatorNickName;
    public String banUid;
    public String banNickName;
    public String expires;
}
