/*
 * Holds one final unread count for the badge.
 */
package app.im.chat.event;

/** Unread count of the other conversations (sticky). */
public class UnreadBadgeEvent {
    public final int count;

    public UnreadBadgeEvent(int count) {
        this.count = count;
    }
}
