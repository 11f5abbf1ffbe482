/*
 * Immutable event whose only data is the family id given at construction.
 */
package com.lormedex.calridex;

/** EventBus event: open the detail page of a family. */
public class FamilyDetailEvent {
    private final String familyId;

    public FamilyDetailEvent(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyId() {
        return familyId;
    }
}
