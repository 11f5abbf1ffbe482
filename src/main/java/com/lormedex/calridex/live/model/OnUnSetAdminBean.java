/*
 * Filled from onUnsetAdmin data. unSetAdminUid and unsetAdminNickName differ in case, so match
 * each one exactly.
 */
package com.lormedex.calridex.live.model;

/** onUnsetAdmin: the operator took unSetAdminUid's admin. */
public class OnUnSetAdminBean {
    public String operatorUid;
    public String operatorNickName;
    public String unSetAdminUid;
    public String unsetAdminNickName;
}
