/*
 * Holds one final unread total; the value -1 marks the logged-out state, not a count.
 */
package app.im.chat.event;

/** Sticky EventBus event: the number of unread private-chat messages (-1 after logout). */
public class IMUnreadCountEvent {
    public final int count;

    public IMUnreadCountEvent(int count) {
        this.count = count;
    }
}
