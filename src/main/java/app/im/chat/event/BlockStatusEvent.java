/*
 * Carries one immutable blocked flag to subscribers; isBlocked reads it.
 */
package app.im.chat.event;

/** The peer was blocked or unblocked. */
public class BlockStatusEvent {
    private final boolean blocked;

    public BlockStatusEvent(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isBlocked() {
        return blocked;
    }
}
