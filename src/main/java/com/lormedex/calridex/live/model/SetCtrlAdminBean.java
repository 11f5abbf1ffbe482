/*
 * Filled from setCtrlAdmin data, with the same shape as UnSetCtrlAdminBean.
 */
package com.lormedex.calridex.live.model;

/** setCtrlAdmin: uid got the room's control. */
public class SetCtrlAdminBean {
    public String uid;
    public String nickname;
}
