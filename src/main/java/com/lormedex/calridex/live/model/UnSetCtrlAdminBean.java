/*
 * Filled from unsetCtrlAdmin data, with the same shape as SetCtrlAdminBean.
 */
package com.lormedex.calridex.live.model;

/** unsetCtrlAdmin: uid lost the room's control. */
public class UnSetCtrlAdminBean {
    public String uid;
    public String nickname;
}
