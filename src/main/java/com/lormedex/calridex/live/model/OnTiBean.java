/*
 * Filled from onTi data through RoomMessageTypes. It has the same operator-and-target shape as
 * OnBanBean.
 */
package com.lormedex.calridex.live.model;

/** onTi: the operator put tiUid out of the room. */
public class OnTiBean {
    public String operatorUid;
    public String operatorNickName;
    public String tiUid;
    public String tiNickName;
}
