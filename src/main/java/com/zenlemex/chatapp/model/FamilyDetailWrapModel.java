/*
 * Keeps only fid, identity and totalNum from a FamilyDetailResponse and leaves its member list
 * behind. adapterFromModel copies the three values, so later changes to the response do not reach
 * the model.
 */
package com.zenlemex.chatapp.model;

import com.zenlemex.chatapp.model.response.FamilyDetailResponse;

/** The family a member list belongs to: the viewer's identity in it and its member count. */
public class FamilyDetailWrapModel {
    public String fid;
    public int identity;
    public int totalNum;

    public static FamilyDetailWrapModel adapterFromModel(FamilyDetailResponse response) {
        FamilyDetailWrapModel model = new FamilyDetailWrapModel();
        model.fid = response.fid;
        model.identity = response.identity;
        model.totalNum = response.totalNum;
        return model;
    }
}
