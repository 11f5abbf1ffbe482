/*
 * The field is typed Object, so readers must cast or convert it before use.
 */
package com.lormedex.calridex.live.model;

/** A room's activities; encourageFirstRechargeInfo is the first-recharge reward. */
public class LiveRoomActivities {
    public Object encourageFirstRechargeInfo;
}
