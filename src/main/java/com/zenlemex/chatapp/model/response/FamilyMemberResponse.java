/*
 * Holds a page of applications. list starts empty, and the getters return the fields themselves,
 * not copies. applyMaxId is a string, like FamilyOptApplyRequest.maxId.
 */
package com.zenlemex.chatapp.model.response;

import com.zenlemex.chatapp.model.FamilyMemberModel;

import java.util.ArrayList;
import java.util.List;

/** A page of join applications (/mf/family/applyList) and the newest application's id. */
public class FamilyMemberResponse {
    public String applyMaxId;
    public List<FamilyMemberModel> list = new ArrayList<>();

    public String getApplyMaxId() {
        return applyMaxId;
    }

    public List<FamilyMemberModel> getList() {
        return list;
    }
}
