/*
 * Immutable event with one public flag, true when the page was hidden.
 */
package com.lormedex.calridex.stubs;

/** EventBus event: the page that holds the lists was hidden or shown again. */
public class VisibilityEvent {
    public final boolean isHidden;

    public VisibilityEvent(boolean isHidden) {
        this.isHidden = isHidden;
    }
}
