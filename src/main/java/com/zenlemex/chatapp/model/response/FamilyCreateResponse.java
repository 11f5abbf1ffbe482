package com.zenlemex.chatapp.model.response;

/** Server data. */
public class FamilyCreateResponse {
    public String fid;
    public boolean isFull;
}
