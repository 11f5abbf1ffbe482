/*
 * Filled from onSetAdmin data through RoomMessageTypes, with each uid sent along with its
 * nickname.
 */
package com.lormedex.calridex.live.model;

/** onSetAdmin: the operator made setAdminUid an admin. */
public class OnSetAdminBean {
    public String operatorUid;
    public String operatorNickName;
    public String setAdminUid;
    public String setAdminNickName;
}
