/*
 * Holds one row of a family member list or application list, with public fields and a few
 * accessors.
 */
package com.zenlemex.chatapp.model;

/**
 * A family member (/mf/family/members) or applicant (/mf/family/applyList). identity: 1 patriarch,
 * 4 deputy, 5 elder, 3 member; hostIdentity is the viewer's own identity. An application's status:
 * 0 waiting, 1 accepted, 2 refused.
 */
public class FamilyMemberModel {
    public int id;
    public String uid;
    public String nickname;
    public String headPic;
    public int age;
    public int sex;
    public String signature;
    public String reason;
    public int identity;
    /**
     * Not set from the member's own data. setHostIdentity lets a caller stamp the viewer's
     * identity on each row.
     */
    public int hostIdentity;
    public boolean showLabel;
    public String familyFrame;
    public String familyMedal;
    public long contribute;
    /**
     * Can be changed in place through setStatus, for example from 0 to 1 when an application is
     * accepted.
     */
    public int status;

    public int getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setHostIdentity(int hostIdentity) {
        this.hostIdentity = hostIdentity;
    }

    public boolean isShowLabel() {
        return showLabel;
    }
}
