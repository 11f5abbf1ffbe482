/*
 * Reply holder for a ranking page: list starts as an empty ArrayList, so an unfilled reply reads
 * as no families; userFamily starts null.
 */
package com.zenlemex.chatapp.model.response;

import java.util.ArrayList;
import java.util.List;

/** A page of the family ranking (/mf/family/rank), and my own family (null: none). */
public class FamilySquareResponse {
    public List<FamilyCreateResponse> list = new ArrayList<>();
    public FamilyCreateResponse userFamily;
}
