/*
 * Holds one final unread total for sticky delivery.
 */
package chat.model;

/** EventBus event (sticky): the number of unread chat messages. */
public class UnreadCountEvent {
    public final int unreadCount;

    public UnreadCountEvent(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
