/*
 * Immutable event carrying one int type, fixed at construction and read through getType.
 */
package com.lormedex.calridex.stubs;

/** EventBus event: the main screen was created. */
public class MainCreatedEvent {
    private final int type;

    public MainCreatedEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
