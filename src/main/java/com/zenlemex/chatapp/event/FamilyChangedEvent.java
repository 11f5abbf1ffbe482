/*
 * Carries a family id, fid, to EventBus subscribers; fid is fixed at construction.
 */
package com.zenlemex.chatapp.event;

/** EventBus event: my family membership of fid changed (applied, joined, left). */
public class FamilyChangedEvent {
    private final String fid;

    public FamilyChangedEvent(String fid) {
        this.fid = fid;
    }

    public String getFid() {
        return fid;
    }
}
