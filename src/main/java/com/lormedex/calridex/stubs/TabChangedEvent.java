/*
 * Immutable event holding the previous and the new tab index, both fixed at construction.
 */
package com.lormedex.calridex.stubs;

/** EventBus event: the main screen switched from one tab to another (indexes; -1 for none). */
public class TabChangedEvent {
    private final int lastIndex;
    private final int index;

    /**
     * lastIndex comes first; -1 there means no tab was selected before.
     */
    public TabChangedEvent(int lastIndex, int index) {
        this.lastIndex = lastIndex;
        this.index = index;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public int getIndex() {
        return index;
    }
}
