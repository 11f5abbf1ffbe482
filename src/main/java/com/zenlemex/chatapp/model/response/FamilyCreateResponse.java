/*
 * One holder shared by several family calls. A field an answer lacks keeps its default, so isFull
 * stays false and the counts stay 0. contribute is a long.
 */
package com.zenlemex.chatapp.model.response;

/**
 * A family (/mf/family/save, info, search, rank): its id, name, picture, announcement, members
 * and rank; isFull is set here when an application was refused for a full family.
 */
public class FamilyCreateResponse {
    public String fid;
    public String name;
    public String pic;
    public String announcement;
    public String guestAccess;
    public int memberNum;
    public int maxNum;
    public long contribute;
    public int rank;
    public boolean isFull;
}
