/*
 * FamilyDetailWrapModel.adapterFromModel copies fid, identity and totalNum from here. list starts
 * empty and holds the members.
 */
package com.zenlemex.chatapp.model.response;

import com.zenlemex.chatapp.model.FamilyMemberModel;

import java.util.ArrayList;
import java.util.List;

/** A page of a family's members (/mf/family/members), with my identity in it and its size. */
public class FamilyDetailResponse {
    public String fid;
    public int identity;
    public int totalNum;
    public List<FamilyMemberModel> list = new ArrayList<>();
}
